/*
 * Sets up the main screen once per activity creation. It creates the notification channels and
 * asks for notification permission on newer Android versions. It then wires a two-page pager to
 * its tab strip. Finally it starts PushSSEService in the foreground, but only when both a server
 * URL and an API key are stored in the "pushlink" preferences and the service is not already
 * running.
 */
package com.torveria.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import core.MainPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;

import pager.TabTitleStrategy;

import util.PushServiceUtils;

public final class MainActivity extends AppCompatActivity {
    public static final int MARKER;
    public final ActivityResultLauncher<String> permissionLauncher;
    public final String[] tabTitles = {"Pushes", "Settings"};

    static {
        MARKER = 0;
    }

    /**
     * The launcher must be registered while the activity is being constructed, because registering
     * after the activity reaches STARTED throws. The callback ignores the user's answer, so a
     * denial changes nothing else in this class.
     */
    public MainActivity() {
        // Register the notification permission request with the activity's result registry
        this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Channels are created before the permission request and before the service start, so
        // notifications posted afterwards have a channel to use.
        PushServiceUtils.createNotificationChannels(this);
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions skip the request entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            // Launch the notification permission request through the result registry
            this.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
        }
        ViewPager2 viewPager2 = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        viewPager2.setAdapter(new MainPagerAdapter(this));
        // Attach the tab layout to the pager
        new TabLayoutMediator(tabLayout, viewPager2, new TabTitleStrategy(this)).attach();
        new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS).build();
        SharedPreferences sharedPreferences = getSharedPreferences("pushlink", Context.MODE_PRIVATE);
        String serverUrl = sharedPreferences.getString("server_url", "");
        // Both values must be non-blank, and a null read is treated as empty. The API key is read
        // only when the server URL passes, so a stored URL with a blank key leaves configured
        // false and the service is not started.
        boolean configured = false;
        if (!StringsKt.isBlank(serverUrl != null ? serverUrl : "")) {
            String apiKey = getSharedPreferences("pushlink", Context.MODE_PRIVATE).getString("api_key", "");
            configured = !StringsKt.isBlank(apiKey != null ? apiKey : "");
        }
        // The running check avoids sending another start command on every launch of the activity.
        // The service's own running flag also keeps a repeated start from creating a second
        // thread.
        if (configured && !PushServiceUtils.isServiceRunning(this)) {
            startForegroundService(new Intent(this, PushSSEService.class));
        }
    }
}
