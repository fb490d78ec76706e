package com.torveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushSSEServiceTest {
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void configure() throws Exception {
        server.start();
        context.getSharedPreferences("pushlink", 0).edit().putString("server_url", server.url("").toString().replaceAll("/$", ""))
                .putString("api_key", "k").putString("device_id", "me").commit();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static String line(String json) {
        return "data: {\"id\":\"" + json.substring(0, 2) + "\",\"created_at\":\"2026-01-02T03:04:05\"," + json.substring(3) + "}\n\n";
    }

    @Test
    public void streamedPushesFromOtherDevicesBecomeNotifications() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/event-stream").setBody(": hello\n\n"
                + line("p1 \"type\":\"url\",\"url\":\"https://example.org/" + "x".repeat(60) + "\",\"source_device_id\":\"other\"")
                + line("p2 \"type\":\"text\",\"body\":\"from me\",\"source_device_id\":\"me\"")
                + "data: not json\n\n"
                + line("p3 \"type\":\"note\",\"body\":\"unknown type\"")
                + line("p4 \"type\":\"text\",\"title\":\"Memo\",\"body\":\"copy me\"")
                + line("p5 \"type\":\"file\",\"file_size\":1536")));
        ServiceController<PushSSEService> controller = Robolectric.buildService(PushSSEService.class).create().startCommand(0, 1);
        PushSSEService service = controller.get();
        Thread thread = service.sseThread;
        controller.startCommand(0, 2);
        assertEquals(thread, service.sseThread);
        assertEquals(1, Shadows.shadowOf(service).getLastForegroundNotificationId());
        assertEquals("pushlink_service", Shadows.shadowOf(service).getLastForegroundNotification().getChannelId());

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET /api/events HTTP/1.1", request.getRequestLine());
        assertEquals("Bearer k", request.getHeader("Authorization"));
        ShadowNotificationManager notifications = Shadows.shadowOf(context.getSystemService(NotificationManager.class));
        for (int i = 0; i < 500 && notifications.getNotification(103) == null; i++) {
            Thread.sleep(10);
        }
        Notification link = notifications.getNotification(100);
        assertEquals("Link", link.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("https://example.org/" + "x".repeat(40) + "…", link.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(Shadows.shadowOf(link.contentIntent).getSavedIntent().getDataString().endsWith("x".repeat(60)));
        assertNull(notifications.getNotification(101));
        Notification text = notifications.getNotification(102);
        assertEquals("Memo", text.extras.getString(Notification.EXTRA_TITLE));
        Intent copy = Shadows.shadowOf(text.contentIntent).getSavedIntent();
        new CopyBroadcastReceiver().onReceive(context, copy);
        assertEquals("copy me", context.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        Notification file = notifications.getNotification(103);
        assertEquals("File", file.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("1.5 KB", file.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(server.url("/api/files/p5").toString(), Shadows.shadowOf(file.contentIntent).getSavedIntent().getDataString());
        assertNull(notifications.getNotification(104));

        controller.destroy();
        thread.join(2000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void destroyEndsAThreadBlockedOnAnOpenStream() throws Exception {
        server.enqueue(new MockResponse().setBody(": open\n\n").setHeader("Content-Length", 1000));
        ServiceController<PushSSEService> controller = Robolectric.buildService(PushSSEService.class).create().startCommand(0, 1);
        server.takeRequest(5, TimeUnit.SECONDS);
        Thread.sleep(200);
        controller.destroy();
        controller.get().sseThread.join(2000);
        assertFalse(controller.get().sseThread.isAlive());
    }

    @Test
    public void formatSizeDividesBy1024UpToGigabytes() {
        assertEquals("512 B", PushSSEService.formatSize(512));
        assertEquals("1.5 KB", PushSSEService.formatSize(1536));
        assertEquals("2.0 MB", PushSSEService.formatSize(2L << 20));
        assertEquals("1024.0 GB", PushSSEService.formatSize(1L << 40));
    }
}
