/*
 * Runs a registration coroutine with the client and device name on the IO dispatcher, then writes
 * the outcome to a status TextView and, on success only, asks the settings fragment to start its
 * service.
 */
package app.push

import android.content.SharedPreferences
import android.widget.TextView
import com.torveria.app.R
import data.JobResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deviceRegisterJob(textView: TextView, settingsFragment: SettingsFragment, sharedPreferences: SharedPreferences, apiClient: ApiClient, deviceName: String?) {
    val registerResult = withContext(Dispatchers.IO) {
        ReadSettingCoroutine(apiClient, deviceName, null).invoke(this, null) as JobResult<String>
    }
    if (registerResult.isSuccess) {
        textView.setText(settingsFragment.getString(R.string.settings_connected))
        textView.setTextColor(-14498466)
        settingsFragment.startServiceIfConfigured(sharedPreferences)
        return
    }
    // Failure shows a literal string and leaves the service unstarted.
    textView.setText("Saved (device registration failed)")
    textView.setTextColor(-1096636)
}
