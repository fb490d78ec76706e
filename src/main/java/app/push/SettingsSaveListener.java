/*
 * Click handler for the settings screen in SettingsActivity, in one of two modes chosen by the
 * constructor used. Both read the URL field without trailing slashes and the key without
 * surrounding whitespace, then write them to the given prefs. Mode 0 then starts device
 * registration if no device id is stored, or confirms the save. Mode 1 saves only a complete pair
 * and starts a connection test. Background work runs on the activity's lifecycle scope.
 */
package app.push;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import com.torveria.app.R;
import com.torveria.app.SettingsActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class SettingsSaveListener implements View.OnClickListener {
   // 0 saves the settings and registers the device, 1 saves them and tests the connection.
   public final int action;
   public final EditText serverUrlInput;
   public final EditText apiKeyInput;
   public final SharedPreferences prefs;
   public final SettingsActivity activity;
   public final TextView statusText;

   /**
    * This parameter order selects mode 0 (save and register).
    */
   public SettingsSaveListener(EditText serverUrlInput, EditText apiKeyInput, SharedPreferences prefs, SettingsActivity activity, TextView statusText) {
      this.action = 0;
      this.serverUrlInput = serverUrlInput;
      this.apiKeyInput = apiKeyInput;
      this.prefs = prefs;
      this.activity = activity;
      this.statusText = statusText;
   }

   /**
    * The reordered parameters select mode 1 (save and test); only the order tells the two
    * constructors apart.
    */
   public SettingsSaveListener(EditText serverUrlInput, EditText apiKeyInput, TextView statusText, SettingsActivity activity, SharedPreferences prefs) {
      this.action = 1;
      this.serverUrlInput = serverUrlInput;
      this.apiKeyInput = apiKeyInput;
      this.statusText = statusText;
      this.activity = activity;
      this.prefs = prefs;
   }

   @Override
   public final void onClick(View view) {
      switch (this.action) {
         case 0: {
            // trimEnd strips every trailing '/', so "host/api//" is saved as "host/api", and
            // ApiClient's appended paths start with a single slash.
            String serverUrl = StringsKt.trimEnd(this.serverUrlInput.getText().toString(), '/');
            String apiKey = StringsKt.trim(this.apiKeyInput.getText().toString()).toString();
            // Mode 0 saves without checking for blanks. apply() updates the in-memory values at
            // once, so the ApiClient built next already reads them.
            this.prefs.edit().putString("server_url", serverUrl).putString("api_key", apiKey).apply();
            SettingsActivity activity = this.activity;
            ApiClient api = new ApiClient(activity);
            // Registration is attempted only when no device id is stored yet.
            boolean unregistered = StringsKt.isBlank(api.getDeviceId());
            TextView statusText = this.statusText;
            if (unregistered) {
               String model = Build.MODEL;
               // Build.MODEL names the device for the server, with "Android" used if it is null.
               String deviceName = model == null ? "Android" : model;
               statusText.setText("Registering device...");
               statusText.setTextColor(-6511697);
               // Launched on the activity's lifecycle scope, so the job is cancelled when the
               // activity is destroyed.
               BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new RegistrationStatusUpdater(api, deviceName, statusText, activity).updateStatus(continuation));
            } else {
               Toast.makeText(activity, R.string.settings_saved, Toast.LENGTH_SHORT).show();
               statusText.setText("");
            }
            return;
         }
         default: {
            String serverUrl = StringsKt.trimEnd(this.serverUrlInput.getText().toString(), '/');
            String apiKey = StringsKt.trim(this.apiKeyInput.getText().toString()).toString();
            boolean blankUrl = StringsKt.isBlank(serverUrl);
            TextView statusText = this.statusText;
            SettingsActivity activity = this.activity;
            // Mode 1 saves nothing unless both values are non-blank after trimming.
            if (!blankUrl && !StringsKt.isBlank(apiKey)) {
               this.prefs.edit().putString("server_url", serverUrl).putString("api_key", apiKey).apply();
               statusText.setText("Testing...");
               statusText.setTextColor(-6511697);
               ApiClient api = new ApiClient(activity);
               BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new ConnectionStatusUpdater(activity, statusText, api).updateStatus(continuation));
            } else {
               // Incomplete input leaves stored settings untouched and shows the settings_required
               // text.
               statusText.setText(activity.getString(R.string.settings_required));
               statusText.setTextColor(-1096636);
            }
            return;
         }
      }
   }
}
