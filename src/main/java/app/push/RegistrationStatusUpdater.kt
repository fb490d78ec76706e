/*
 * Registers the device with the given token on the IO dispatcher, then shows a success or failure
 * message and colour in the status view.
 */
package app.push

import android.widget.TextView
import com.torveria.app.R
import com.torveria.app.SettingsActivity
import data.JobResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RegistrationStatusUpdater(
    private val client: ApiClient,
    private val token: String,
    private val statusView: TextView,
    private val activity: SettingsActivity
) {
    suspend fun updateStatus() {
        val regResult = withContext(Dispatchers.IO) {
            // The job's return value is cast unchecked to JobResult<String>, and only its success
            // flag is read.
            RegisterDeviceJob(client, token, null).invoke(this, null) as JobResult<String>
        }

        if (regResult.isSuccess) {
            statusView.text = activity.getString(R.string.settings_connected_registered)
            statusView.setTextColor(0xFF22C55E.toInt())
        } else {
            // This branch uses a literal string instead of a string resource.
            statusView.text = "Saved (device registration failed)"
            statusView.setTextColor(0xFFEF4444.toInt())
        }
    }
}
