/*
 * Handles the notifications switch. When both the server URL and API key in "pushlink" are
 * non-blank, it starts or stops PushSSEService to match the switch, shows the connected or
 * disconnected text and stores the choice under notifications_enabled in the given prefs.
 * Otherwise it turns the switch back off and shows the settings_required toast.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.torveria.app.PushSSEService;
import com.torveria.app.R;

import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;

public final class NotificationsToggleListener implements CompoundButton.OnCheckedChangeListener {
   public final Context context;
   public final SwitchCompat notificationSwitch;
   public final TextView statusText;
   public final SettingsFragment fragment;
   public final SharedPreferences prefs;

   public NotificationsToggleListener(Context context, SwitchCompat notificationSwitch, TextView statusText, SettingsFragment fragment, SharedPreferences prefs) {
      this.context = context;
      this.notificationSwitch = notificationSwitch;
      this.statusText = statusText;
      this.fragment = fragment;
      this.prefs = prefs;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      Context context = this.context;
      // Builds a client like ApiClient does; the client itself is not used.
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      TimeUnit unit = TimeUnit.SECONDS;
      builder.connectTimeout(15L, unit).writeTimeout(30L, unit).readTimeout(15L, unit).build();
      SharedPreferences sharedPreferences = context.getSharedPreferences("pushlink", Context.MODE_PRIVATE);
      String serverUrl = sharedPreferences.getString("server_url", "");
      boolean configured;
      // Same test as ApiClient.isConfigured, read directly from preferences; a null stored value
      // counts as blank.
      if (!StringsKt.isBlank(serverUrl == null ? "" : serverUrl)) {
         String apiKey = context.getSharedPreferences("pushlink", Context.MODE_PRIVATE).getString("api_key", "");
         if (!StringsKt.isBlank(apiKey != null ? apiKey : "")) {
            configured = true;
         } else {
            configured = false;
         }
      } else {
         configured = false;
      }

      if (!configured) {
         // Reverting the switch keeps it from showing on without settings. In this branch nothing
         // is written to prefs, and the service is neither started nor stopped.
         this.notificationSwitch.setChecked(false);
         Toast.makeText(context, R.string.settings_required, Toast.LENGTH_SHORT).show();
      } else {
         TextView statusText = this.statusText;
         SettingsFragment fragment = this.fragment;
         if (isChecked) {
            // Started with startForegroundService, which obliges the service to call
            // startForeground soon after it starts.
            context.startForegroundService(new Intent(context, PushSSEService.class));
            statusText.setText(fragment.getString(R.string.status_connected));
         } else {
            context.stopService(new Intent(context, PushSSEService.class));
            statusText.setText(fragment.getString(R.string.status_disconnected));
         }
         // Saved only on the configured path, after the service call, so the stored flag follows
         // the last state that was applied.
         this.prefs.edit().putBoolean("notifications_enabled", isChecked).apply();
      }
   }
}
