/*
 * Uploads a shared file on the IO dispatcher and hands ShareActivity.showResult a FailureResult
 * wrapping the exception on failure, or Unit on success.
 */
package app.push

import android.net.Uri
import com.torveria.app.ShareActivity
import data.FailureResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uploadAndNotifyJob(activity: ShareActivity, fileUri: Uri, targetDeviceId: String?) {
    val uploadResult = withContext(Dispatchers.IO) {
        uploadFileJob(activity, fileUri, targetDeviceId)
    }
    ShareActivity.showResult(activity, uploadResult.exceptionOrNull()?.let { FailureResult(it) } ?: Unit)
}
