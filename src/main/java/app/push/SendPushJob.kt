/*
 * Runs the send coroutine with the text, optional subject and target on the IO dispatcher, then
 * passes the JobResult's value to ShareActivity.showResult.
 */
package app.push

import com.torveria.app.ShareActivity
import data.JobResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendPushJob(activity: ShareActivity, text: String, subject: String?, targetDeviceId: String?) {
    val pushResult = withContext(Dispatchers.IO) {
        (SendContentCoroutine(null, activity, text, subject, targetDeviceId).invoke(this, null) as JobResult<Unit>).value
    }
    ShareActivity.showResult(activity, pushResult)
}
