/*
 * Robolectric tests of the settings tab in MainActivity and of the separate settings screen opened
 * by the application-preferences intent. Both save to the shared preferences file that the app
 * reads. Each test queues MockWebServer replies in the order its requests will be made, then types
 * into the inputs and clicks. It polls the main looper until an in-progress status text changes.
 * It then checks stored values, the requests the server saw, status texts, and the services
 * Robolectric recorded as started or stopped.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.tabs.TabLayout;
import com.torveria.app.MainActivity;
import com.torveria.app.PushSSEService;
import com.torveria.app.R;
import com.torveria.app.SettingsActivity;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app reads, so tests can both seed settings and check what was
     * saved.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("pushlink", 0);
    /**
     * Records started and stopped services for the assertions.
     */
    private final ShadowApplication shadowApp = Shadows.shadowOf(app);

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private String url() {
        // The base URL without its trailing slash, which is the form the app is expected to store.
        return server.url("").toString().replaceAll("/$", "");
    }

    private SettingsFragment settingsTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Idling lets the tab switch create the settings fragment before it is looked up.
        ShadowLooper.idleMainLooper();
        // Forgets services started during activity setup, so assertions see only the ones the
        // test's own actions start.
        shadowApp.clearStartedServices();
        // Index 1 relies on the push list fragment having been added first.
        return (SettingsFragment) activity.getSupportFragmentManager().getFragments().get(1);
    }

    private static void waitUntilNot(TextView view, String prefix) throws Exception {
        // Polls for about four seconds at most while the text still starts with the in-progress
        // prefix. On timeout it returns quietly and leaves the assertions to fail.
        for (int i = 0; i < 400 && view.getText().toString().startsWith(prefix); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void tabSaveStoresTrimmedValuesRegistersAndStartsTheService() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"id\":\"dev1\"}"));
        SettingsFragment tab = settingsTab();
        ((EditText) tab.getView().findViewById(R.id.server_url_input)).setText(url() + "/");
        ((EditText) tab.getView().findViewById(R.id.api_key_input)).setText("  key  ");
        TextView result = tab.getView().findViewById(R.id.send_push_result);
        tab.getView().findViewById(R.id.save_btn).performClick();
        // The click sets the in-progress text synchronously, before any network reply.
        assertEquals("Registering device...", result.getText().toString());
        waitUntilNot(result, "Registering");

        assertEquals("Connected", result.getText().toString());
        // The trailing slash and the surrounding spaces are trimmed before saving.
        assertEquals(url(), prefs.getString("server_url", null));
        assertEquals("key", prefs.getString("api_key", null));
        assertEquals("dev1", prefs.getString("device_id", null));
        assertEquals("POST /api/devices HTTP/1.1", server.takeRequest().getRequestLine());
        // A successful registration also starts the push service and turns the switch on.
        assertEquals(PushSSEService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertTrue(((SwitchCompat) tab.getView().findViewById(R.id.start_service_switch)).isChecked());
        assertEquals("Listening for pushes", ((TextView) tab.getView().findViewById(R.id.status_text)).getText().toString());

        // Saving unchanged values only shows a toast. The request count stays at one, so no second
        // registration is sent.
        tab.getView().findViewById(R.id.save_btn).performClick();
        assertEquals(tab.getString(R.string.settings_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void tabTestNeedsBothFieldsAndShowsAFailedCheck() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(401));
        SettingsFragment tab = settingsTab();
        EditText urlInput = tab.getView().findViewById(R.id.server_url_input);
        EditText keyInput = tab.getView().findViewById(R.id.api_key_input);
        TextView result = tab.getView().findViewById(R.id.send_push_result);
        urlInput.setText(url());
        // A key of only whitespace counts as missing, so nothing is saved or sent.
        keyInput.setText("   ");
        tab.getView().findViewById(R.id.send_test_push_btn).performClick();
        assertEquals(tab.getString(R.string.settings_required), result.getText().toString());
        assertEquals(0xFFEF4444, result.getCurrentTextColor());
        assertTrue(prefs.getAll().isEmpty());

        keyInput.setText("wrong");
        tab.getView().findViewById(R.id.send_test_push_btn).performClick();
        waitUntilNot(result, "Testing");
        // The 401 reply is shown with its status code. No device id is stored and the service is
        // not started.
        assertEquals("Connection failed: HTTP 401", result.getText().toString());
        assertNull(prefs.getString("device_id", null));
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void switchStartsStopsAndStoresTheChoiceOnlyWhenConfigured() {
        SettingsFragment tab = settingsTab();
        SwitchCompat toggle = tab.getView().findViewById(R.id.start_service_switch);
        TextView status = tab.getView().findViewById(R.id.status_text);
        toggle.setChecked(true);
        // Turning the switch on without a stored URL and key flips it back off and shows a toast
        // instead of starting anything.
        assertFalse(toggle.isChecked());
        assertEquals(tab.getString(R.string.settings_required), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getAll().isEmpty());
        assertNull(shadowApp.getNextStartedService());

        // Seeding the two settings directly lets the switch act without any registration request.
        prefs.edit().putString("server_url", "http://127.0.0.1:9").putString("api_key", "k").commit();
        toggle.setChecked(true);
        assertEquals(PushSSEService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals("Listening for pushes", status.getText().toString());
        toggle.setChecked(false);
        assertEquals(PushSSEService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals("Not listening", status.getText().toString());
        // Turning the switch off stores the choice as false. The true default means a missing key
        // would fail this check.
        assertFalse(prefs.getBoolean("notifications_enabled", true));
    }

    @Test
    public void switchShowsOnOnlyWhenChosenAndTheServiceRuns() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PushSSEService.class);
        // Makes the activity manager report the push service as running, which isServiceRunning
        // detects by class name.
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
        SwitchCompat toggle = settingsTab().getView().findViewById(R.id.start_service_switch);
        // With no stored choice, the switch reflects the running service.
        assertTrue(toggle.isChecked());

        prefs.edit().putBoolean("notifications_enabled", false).commit();
        // A stored false keeps the switch off even though the service still appears to be running.
        assertFalse(settingsTab().getView().<SwitchCompat>findViewById(R.id.start_service_switch).isChecked());
    }

    @Test
    public void screenSavesRegistersAndTestsTheConnection() throws Exception {
        // The replies are used in order: 500 for the first save's registration, 503 for the
        // connection check, then a device id for the second save.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("{\"id\":\"dev2\"}"));
        prefs.edit().putString("server_url", url()).commit();
        // Resolving the intent checks that SettingsActivity is the app's only exported activity
        // for this action.
        Intent open = new Intent("android.intent.action.APPLICATION_PREFERENCES").setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(open, 0);
        assertEquals(1, found.size());
        assertEquals(SettingsActivity.class.getName(), found.get(0).activityInfo.name);
        assertTrue(found.get(0).activityInfo.exported);
        // The activity is built from the resolved name and launched with that same intent.
        SettingsActivity screen = (SettingsActivity) Robolectric.buildActivity(
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), open).setup().get();
        EditText urlInput = screen.findViewById(R.id.editServerUrl);
        TextView status = screen.findViewById(R.id.tvStatus);
        // The URL field is prefilled from the stored setting.
        assertEquals(url(), urlInput.getText().toString());
        urlInput.setText(url() + "/");
        ((EditText) screen.findViewById(R.id.editApiKey)).setText("k");

        screen.findViewById(R.id.btnSave).performClick();
        waitUntilNot(status, "Registering");
        // A failed registration still keeps the saved settings, and the status says so.
        assertEquals("Saved (device registration failed)", status.getText().toString());

        // This button's click runs the connection check, and the 503 is shown with its code.
        screen.findViewById(R.id.btnDisconnect).performClick();
        waitUntilNot(status, "Testing");
        assertEquals("Not connected: HTTP 503", status.getText().toString());

        screen.findViewById(R.id.btnSave).performClick();
        waitUntilNot(status, "Registering");
        assertEquals(screen.getString(R.string.settings_connected_registered), status.getText().toString());
        assertEquals(0xFF22C55E, status.getCurrentTextColor());
        // The second save registers and stores the returned device id.
        assertEquals("dev2", prefs.getString("device_id", null));
    }
}
