/*
 * Settings screen that loads the saved server URL and API key into inputs, wires the save and test
 * buttons and the notification switch to listeners, and keeps the switch and status text in step
 * with whether the push service runs. Preferences come from one private SharedPreferences file
 * that each method opens again rather than caching. startServiceIfConfigured starts the foreground
 * service only when notifications are enabled and both URL and key are non-blank, then marks the
 * UI connected if the view still exists.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.torveria.app.PushSSEService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import util.PushServiceUtils;

/**
 * Fragment hosting the push settings: server URL, API key and the notification service switch.
 */
public final class SettingsFragment extends Fragment {

    @Override
    public final View onCreateView(android.view.LayoutInflater inflater,
                        android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        android.view.View view = inflater.inflate(com.torveria.app.R.layout.fragment_settings, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return view;
    }

    @Override
    public final void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        Context context = requireContext();

        // MODE_PRIVATE keeps these values to this app; every method here opens the same file name,
        // so they all see the same settings.
        SharedPreferences prefs = context.getSharedPreferences("pushlink", Context.MODE_PRIVATE);

        final EditText serverUrlInput = view.findViewById(com.torveria.app.R.id.server_url_input);
        final EditText apiKeyInput = view.findViewById(com.torveria.app.R.id.api_key_input);
        Button saveBtn = view.findViewById(com.torveria.app.R.id.save_btn);
        Button sendTestPushBtn = view.findViewById(com.torveria.app.R.id.send_test_push_btn);
        TextView sendPushResult = view.findViewById(com.torveria.app.R.id.send_push_result);
        SwitchCompat startService = view.findViewById(com.torveria.app.R.id.start_service_switch);
        TextView statusTextView = view.findViewById(com.torveria.app.R.id.status_text);
        // With nothing saved, the default_server_url string resource is shown; an unsaved API key
        // shows as empty.
        serverUrlInput.setText(prefs.getString("server_url", getString(com.torveria.app.R.string.default_server_url)));
        apiKeyInput.setText(prefs.getString("api_key", ""));

        // The switch is set before its listener is attached, so this initial setChecked does not
        // reach NotificationsToggleListener.
        updateToggleState(startService, statusTextView);

        startService.setOnCheckedChangeListener(new NotificationsToggleListener(context, startService, statusTextView, this, prefs));
        // Both buttons get SettingsSaveWithDeviceListener with the same values in a different
        // argument order, which selects a different constructor for each.
        saveBtn.setOnClickListener(new SettingsSaveWithDeviceListener(serverUrlInput, apiKeyInput, prefs, context, sendPushResult, this));
        sendTestPushBtn.setOnClickListener(new SettingsSaveWithDeviceListener(serverUrlInput, apiKeyInput, sendPushResult, this, prefs, context));
    }

    public final void startServiceIfConfigured(final SharedPreferences prefs) {
        final Context context = requireContext();
        // notifications_enabled defaults to true, so a device with nothing saved counts as
        // enabled.
        final boolean enabled = prefs.getBoolean("notifications_enabled", true);
        /* the built client is discarded */
        new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .build();
        if (enabled) {
            boolean configured;  /* "is the service configured", not "configuration" */
            {
                String serverUrl = context.getSharedPreferences("pushlink", Context.MODE_PRIVATE)
                        .getString("server_url", "");
                // A missing value reads as empty, and whitespace-only counts as unset, so a URL of
                // "  " keeps the service from starting.
                boolean serverUrlOk = !StringsKt.isBlank(serverUrl != null ? serverUrl : "");
                String apiKey = context.getSharedPreferences("pushlink", Context.MODE_PRIVATE)
                        .getString("api_key", "");
                boolean apiKeyOk = !StringsKt.isBlank(apiKey != null ? apiKey : "");
                configured = serverUrlOk && apiKeyOk;
            }

            if (configured) {
                // startForegroundService is available from Android 8.0 (API 26), and the platform
                // expects the started service to call startForeground soon after.
                context.startForegroundService(new Intent(context, PushSSEService.class));

                SwitchCompat switchCompat;
                {
                    final SwitchCompat foundSwitch;
                    // Both lookups yield null without a view. The service is still started, and
                    // only the UI update is skipped.
                    final View view = getView();
                    if (view != null) {
                        foundSwitch = view.findViewById(com.torveria.app.R.id.start_service_switch);
                    } else {
                        foundSwitch = null;
                    }
                    switchCompat = foundSwitch;
                }
                TextView textView;
                {
                    TextView foundText;
                    final View view2 = getView();
                    if (view2 != null) {
                        foundText = view2.findViewById(com.torveria.app.R.id.status_text);
                    } else {
                        foundText = null;
                    }
                    textView = foundText;
                }

                /* update the UI to match the actual state */
                if (switchCompat != null) {
                    // setChecked notifies the listener attached in onViewCreated when the state actually
                    // changes.
                    switchCompat.setChecked(true);
                }
                if (textView != null) {
                    // The connected status is shown right after the start call, without checking
                    // that the service actually came up.
                    textView.setText(getString(com.torveria.app.R.string.status_connected));
                }
            }
        }
    }

    public final void updateToggleState(final SwitchCompat switchCompat, final TextView statusTextView) {
        Context context = requireContext();
        // Uses the same default of true as startServiceIfConfigured, so both agree when nothing is
        // saved.
        boolean notificationsEnabled = context.getSharedPreferences("pushlink", Context.MODE_PRIVATE)
                .getBoolean("notifications_enabled", true);
        // The switch shows on only if the saved preference holds and the service runs.
        switchCompat.setChecked(notificationsEnabled && PushServiceUtils.isServiceRunning(context));

        // The text follows the switch's checked state as just set, so switch and status always
        // match.
        statusTextView.setText(switchCompat.isChecked()
                ? getString(com.torveria.app.R.string.status_connected)
                : getString(com.torveria.app.R.string.status_disconnected));
    }

    @Override
    public final void onResume() {
        // Rechecks on every resume so the switch reflects the service state each time the screen
        // returns.
        super.onResume();
        // With view null, or either view missing, nothing is updated.
        final View view = getView();
        final SwitchCompat switchCompat = view != null
                ? view.findViewById(com.torveria.app.R.id.start_service_switch)
                : null;
        final TextView statusTextView = view != null
                ? view.findViewById(com.torveria.app.R.id.status_text)
                : null;

        if (switchCompat != null && statusTextView != null)
            updateToggleState(switchCompat, statusTextView);
    }
}
