/*
 * Click handler for the settings fragment with the same two modes as SettingsSaveListener, chosen
 * by which constructor is used. Its jobs run on the fragment's lifecycle scope and receive the
 * prefs and fragment. Mode 0 saves the trimmed URL and key, then either registers the device when
 * no id is stored, or confirms the save and asks the fragment to start the push service. Mode 1
 * saves only a complete pair and launches the status job.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import com.torveria.app.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class SettingsSaveWithDeviceListener implements View.OnClickListener {
   // 0 saves the settings and registers the device, 1 saves them and tests the connection.
   public final int action;
   public final EditText serverUrlInput;
   public final EditText apiKeyInput;
   public final SharedPreferences prefs;
   public final Context context;
   public final TextView statusText;
   public final SettingsFragment fragment;

   /**
    * This parameter order selects mode 0.
    */
   public SettingsSaveWithDeviceListener(EditText serverUrlInput, EditText apiKeyInput, SharedPreferences prefs, Context context, TextView statusText, SettingsFragment fragment) {
      this.action = 0;
      this.serverUrlInput = serverUrlInput;
      this.apiKeyInput = apiKeyInput;
      this.prefs = prefs;
      this.context = context;
      this.statusText = statusText;
      this.fragment = fragment;
   }

   /**
    * The reordered parameters select mode 1; the order alone tells the two constructors apart.
    */
   public SettingsSaveWithDeviceListener(EditText serverUrlInput, EditText apiKeyInput, TextView statusText, SettingsFragment fragment, SharedPreferences prefs, Context context) {
      this.action = 1;
      this.serverUrlInput = serverUrlInput;
      this.apiKeyInput = apiKeyInput;
      this.statusText = statusText;
      this.fragment = fragment;
      this.prefs = prefs;
      this.context = context;
   }

   @Override
   public final void onClick(View view) {
      Context context = this.context;
      switch (this.action) {
         case 0: {
            // All trailing '/' characters are removed so the paths ApiClient appends do not
            // produce a double slash; the key is trimmed at both ends.
            String serverUrl = StringsKt.trimEnd(this.serverUrlInput.getText().toString(), '/');
            String apiKey = StringsKt.trim(this.apiKeyInput.getText().toString()).toString();
            SharedPreferences prefs = this.prefs;
            // Saved even when blank; apply() makes the values visible at once to the ApiClient
            // created next.
            prefs.edit().putString("server_url", serverUrl).putString("api_key", apiKey).apply();
            ApiClient api = new ApiClient(context);
            // A blank device_id means this device was never registered, so registration runs
            // instead of the saved toast.
            boolean unregistered = StringsKt.isBlank(api.getDeviceId());
            TextView statusText = this.statusText;
            SettingsFragment fragment = this.fragment;
            if (unregistered) {
               String model = Build.MODEL;
               // Falls back to "Android" when Build.MODEL is null.
               String deviceName = model == null ? "Android" : model;
               statusText.setText("Registering device...");
               statusText.setTextColor(-6511697);
               // The job runs on the fragment's lifecycle scope and is cancelled if that lifecycle
               // is destroyed; it receives prefs and fragment along with the client.
               BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> DeviceRegisterJobKt.deviceRegisterJob(statusText, fragment, prefs, api, deviceName, continuation));
            } else {
               Toast.makeText(context, R.string.settings_saved, Toast.LENGTH_SHORT).show();
               statusText.setText("");
               // Only on this already-registered path is the service start requested directly from
               // here.
               fragment.startServiceIfConfigured(prefs);
            }
            return;
         }
         default: {
            String serverUrl = StringsKt.trimEnd(this.serverUrlInput.getText().toString(), '/');
            String apiKey = StringsKt.trim(this.apiKeyInput.getText().toString()).toString();
            boolean blankUrl = StringsKt.isBlank(serverUrl);
            TextView statusText = this.statusText;
            SettingsFragment fragment = this.fragment;
            // Both trimmed values must be non-blank before anything is saved.
            if (!blankUrl && !StringsKt.isBlank(apiKey)) {
               SharedPreferences prefs = this.prefs;
               prefs.edit().putString("server_url", serverUrl).putString("api_key", apiKey).apply();
               statusText.setText("Testing...");
               statusText.setTextColor(-6511697);
               ApiClient api = new ApiClient(context);
               // Status job launched on the fragment's scope with the freshly saved values.
               BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> LoadDeviceStatusJobKt.loadDeviceStatusJob(api, statusText, fragment, prefs, continuation));
            } else {
               // Incomplete input leaves the stored settings as they were.
               statusText.setText(fragment.getString(R.string.settings_required));
               statusText.setTextColor(-1096636);
            }
            return;
         }
      }
   }
}
