package com.torveria.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.push.PushListFragment;
import app.push.SettingsFragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void showsPushesAndSettingsTabsWithTheirFragments() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Pushes", tabs.getTabAt(0).getText().toString());
        assertEquals("Settings", tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(0) instanceof PushListFragment);
        assertTrue(fragments.get(1) instanceof SettingsFragment);
    }

    @Test
    public void asksForNotificationsAndStartsTheServiceOnceConfigured() {
        MainActivity unconfigured = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"},
                Shadows.shadowOf(unconfigured).getLastRequestedPermission().requestedPermissions);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        RuntimeEnvironment.getApplication().getSharedPreferences("pushlink", 0).edit()
                .putString("server_url", "http://127.0.0.1:9").putString("api_key", "k").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(PushSSEService.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
