/*
 * Checks server health on the IO dispatcher, then shows a connected or not-connected message in
 * the status view. When the check succeeds and the client has no device id yet, the device is
 * registered before the connected text is shown.
 */
package app.push

import android.os.Build
import android.widget.TextView
import com.torveria.app.R
import com.torveria.app.SettingsActivity
import data.JobResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConnectionStatusUpdater(
    private val activity: SettingsActivity,
    private val statusView: TextView,
    private val client: ApiClient
) {
    suspend fun updateStatus() {
        val healthResult = withContext(Dispatchers.IO) {
            HealthCheckJob(client, null).invoke(this, null) as JobResult<String>
        }

        if (healthResult.isFailure) {
            // A failed result with no exception or no message falls back to this literal text.
            val error = healthResult.exceptionOrNull()?.message ?: "Unknown error"
            statusView.text = activity.getString(R.string.settings_not_connected, error)
            // The colour is an opaque ARGB literal that needs a Long, so toInt() turns it into the
            // Int that setTextColor takes.
            statusView.setTextColor(0xFFEF4444.toInt())
        } else {
            // Register this device once the server is reachable and no device is known yet
            if (client.deviceId.isBlank()) {
                val model = Build.MODEL ?: "Android"
                withContext(Dispatchers.IO) {
                    // The registration result is not read, so the connected text is shown even if
                    // registration fails.
                    RegisterDeviceRetryJob(client, model, null).invoke(this, null)
                }
            }
            statusView.text = activity.getString(R.string.settings_connected)
            statusView.setTextColor(0xFF22C55E.toInt())
        }
    }
}
