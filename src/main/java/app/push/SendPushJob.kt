package app.push

import com.torveria.app.ShareActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendPushJob(activity: ShareActivity, contentType: String, targetDeviceId: String, sharedText: String?) {
    // The send runs on the IO dispatcher; the result is then shown from the caller's context.
    val pushResult = withContext(Dispatchers.IO) {
        sendContentCoroutine(activity, contentType, targetDeviceId, sharedText)
    }
    ShareActivity.showResult(activity, pushResult)
}
