/*
 * Runs a first background coroutine whose failure stops everything with an error message,
 * registers the device when no id is stored, then writes the status to a TextView and starts the
 * service only when both steps succeed.
 */
package app.push

import android.content.SharedPreferences
import android.os.Build
import android.widget.TextView
import com.torveria.app.R
import data.JobResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadDeviceStatusJob(api: ApiClient, statusText: TextView, fragment: SettingsFragment, sharedPreferences: SharedPreferences) {
        val healthResult = withContext(Dispatchers.IO) { ReadDeviceIdCoroutine(api, null).invoke(this, null) as JobResult<String> }

        if (healthResult.isFailure) {
            val healthError = healthResult.exceptionOrNull()
            // A null exception or message falls back to "Unknown error" before being formatted
            // into the error resource string.
            val errorMessage = healthError?.message ?: "Unknown error"

            statusText.text = fragment.requireContext().resources.getString(R.string.settings_token_error, errorMessage)
            statusText.setTextColor(-1096636)
            return
        }

        // Register this device when no device id is stored yet
        if (api.deviceId.isBlank()) {

            val deviceName = Build.MODEL ?: "Android"
            // registerDevice stores the id only on success, so a blank id here means it failed.
            withContext(Dispatchers.IO) { ReadTokenCoroutine(api, deviceName, null).invoke(this, null) }
            if (api.deviceId.isBlank()) {
                statusText.text = "Saved (device registration failed)"
                statusText.setTextColor(-1096636)
                return
            }
        }

        // Reached when an id was already stored or registration has just filled it in.
        statusText.text = fragment.getString(R.string.settings_view_registered)
        statusText.setTextColor(-14498466)
        fragment.startServiceIfConfigured(sharedPreferences)
    }
