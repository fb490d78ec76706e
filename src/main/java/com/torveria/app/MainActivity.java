package com.torveria.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.viewpager2.widget.ViewPager2;

import base.BaseActivity;

import callback.ResultCallback;

import com.google.android.material.tabs.TabLayout;

import content.ContextHelper;

import contract.PermissionContract;

import core.MainPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import launcher.LifecycleObservers;
import launcher.RegistryLifecycleObserver;
import launcher.ResultLauncher;

import okhttp3.OkHttpClient;

import pager.TabTitleStrategy;

import registry.ResultRegistry;

import tabs.AdapterObserver;
import tabs.PagerTabListener;
import tabs.TabMediator;
import tabs.TabPageCallback;

import textutil.StringUtils;

import util.CoroutineUtils;

/**
 * Requests notification permission on first show, then starts the push service once a server URL
 * and API key are stored.
 */
public final class MainActivity extends BaseActivity {
    public static final int MARKER;
    public final ResultLauncher permissionLauncher;
    public final String[] tabTitles = {"Pushes", "Settings"};

    static {
        MARKER = 0;
    }

    /**
     * Registration happens in the constructor because the registry refuses keys once the lifecycle
     * has reached STARTED.
     */
    public MainActivity() {
        PermissionContract contract = new PermissionContract(2);
        ResultCallback callback = new ResultCallback(3);
        // Register the notification permission request with the activity's result registry
        String key = "activity_rq#" + nextLocalRequestCode.getAndIncrement();
        ResultRegistry registry = this.activityResultRegistry;
        LifecycleRegistry lifecycle = lifecycleRegistry;
        if (lifecycle.d.compareTo(Lifecycle.State.STARTED) >= 0) {
            throw new IllegalStateException("LifecycleOwner " + this
                    + " is attempting to register while current state is " + lifecycle.d
                    + ". LifecycleOwners must call register before they are STARTED.");
        }
        registry.registerKey(key);
        HashMap containers = registry.keyToLifecycleContainers;
        LifecycleObservers container = (LifecycleObservers) containers.get(key);
        // Reuse the existing container for this key so its earlier observers stay attached to the
        // same lifecycle.
        if (container == null) {
            container = new LifecycleObservers(lifecycle);
        }
        RegistryLifecycleObserver observer = new RegistryLifecycleObserver(registry, key, callback, contract);
        container.lifecycle.a(observer);
        container.observers.add(observer);
        containers.put(key, container);
        this.permissionLauncher = new ResultLauncher(registry, key, contract);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int marker = PushSSEService.MARKER;
        CoroutineUtils.createNotificationChannels(this);
        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that the request is
        // skipped entirely.
        if (Build.VERSION.SDK_INT >= 33 && ContextHelper.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
            // Launch the notification permission request through the result registry
            ResultLauncher launcher = this.permissionLauncher;
            ResultRegistry registry = launcher.registry;
            HashMap requestCodes = registry.keyToRc;
            String key = launcher.key;
            Integer requestCode = (Integer) requestCodes.get(key);
            PermissionContract contract = launcher.contract;
            // A missing request code means the key was never registered here, so launching cannot
            // be routed back to the callback.
            if (requestCode == null) {
                throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract "
                        + contract
                        + " and input android.permission.POST_NOTIFICATIONS. You must ensure the ActivityResultLauncher is registered before calling launch().");
            }
            // The key is marked launched before onLaunch and unmarked if it throws, so a failed
            // launch never leaves it flagged.
            registry.launchedKeys.add(key);
            try {
                registry.onLaunch(requestCode, contract);
            } catch (Exception e) {
                registry.launchedKeys.remove(key);
                throw e;
            }
        }
        View viewFindViewById = findViewById(R.id.viewPager);
        ViewPager2 viewPager2 = (ViewPager2) viewFindViewById;
        View viewFindViewById2 = findViewById(R.id.tabLayout);
        TabLayout tabLayout = (TabLayout) viewFindViewById2;
        // The adapter must be set before the mediator attaches, or the check just below throws.
        viewPager2.setAdapter(new MainPagerAdapter(this));
        // Attach the tab layout to the pager
        TabMediator mediator = new TabMediator(tabLayout, viewPager2, new TabTitleStrategy(this));
        if (mediator.attached) {
            throw new IllegalStateException("TabLayoutMediator is already attached");
        }
        if ((mediator.adapter = viewPager2.getAdapter()) == null) {
            throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
        }
        mediator.attached = true;
        TabPageCallback pageCallback = new TabPageCallback(tabLayout);
        ((ArrayList) viewPager2.c.b).add(pageCallback);
        PagerTabListener tabListener = new PagerTabListener(viewPager2);
        ArrayList tabListeners = tabLayout.K;
        // Guard against adding the same tab listener twice, which would handle each tab selection
        // twice.
        if (!tabListeners.contains(tabListener)) {
            tabListeners.add(tabListener);
        }
        AdapterObserver adapterObserver = new AdapterObserver(0, mediator);
        mediator.adapter.a.registerObserver(adapterObserver);
        mediator.populateTabs();
        tabLayout.h(viewPager2.getCurrentItem(), 0.0F, true, true, true);
        new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS).build();
        // Missing or null values count as empty; both the server URL and the API key must be
        // non-blank.
        SharedPreferences sharedPreferences = getSharedPreferences("pushlink", 0);
        String string = sharedPreferences.getString("server_url", "");
        boolean configured = false;
        if (!StringUtils.isBlank(string != null ? string : "")) {
            String string2 = getSharedPreferences("pushlink", 0).getString("api_key", "");
            configured = !StringUtils.isBlank(string2 != null ? string2 : "");
        }
        // The running check avoids a second start; startForegroundService needs the service to
        // call startForeground promptly, which onStartCommand does.
        if (configured && !CoroutineUtils.isServiceRunning(this)) {
            startForegroundService(new Intent(this, PushSSEService.class));
        }
    }
}
