/*
 * Runs as a foreground service that starts one daemon background thread and turns each push's JSON
 * into a user notification. onStartCommand promotes the service with an ongoing low-priority
 * notification and starts the thread at most once, guarded by running. onDestroy clears that flag,
 * interrupts the thread, cancels the open call and shuts down the HTTP client's dispatcher.
 * handlePush parses a push, drops pushes sent from this device, and builds a notification whose
 * tap action depends on the push type: open a link, open the server's file address, or send the
 * text to CopyBroadcastReceiver.
 */
package com.torveria.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import compat.IndexedRunnable;

import app.push.ApiClient;
import app.push.Push;

import data.NotificationContent;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

import util.PushServiceUtils;

public final class PushSSEService extends Service {
    public static final int MARKER;
    /**
     * Kept so onDestroy can interrupt it. It is assigned only after the thread has been started.
     */
    public Thread sseThread;
    /** The open event stream, cancelled on destroy since a blocked read ignores the interrupt. */
    public volatile Call streamCall;
    /**
     * Set true by the first onStartCommand and false in onDestroy. getAndSet makes any later start
     * command reuse the existing thread instead of starting another.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * In OkHttp a read timeout of 0 means no timeout, so a long-lived stream with quiet periods is
     * not cut off. Connecting still fails after 15 seconds.
     */
    public final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(0, TimeUnit.SECONDS).build();
    /**
     * Push notification ids count up from 100, which keeps them clear of the foreground
     * notification's id 1. Each push gets its own notification and its own PendingIntent request
     * code.
     */
    public int nextNotificationId = 100;

    static {
        MARKER = 0;
    }

    /**
     * Divides by 1024 until the value is below 1024 or the unit reaches GB, then prints one
     * decimal. For example, 1536 gives "1.5 KB" after one division, 500 gives "500 B" with no
     * decimal, and anything beyond the GB range keeps counting in GB.
     */
    public static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024.0 && unit < 3) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + " B" : String.format("%.1f %s", size, units[unit]);
    }

    /**
     * The notification id is taken before the type is checked, so an unsupported type still uses
     * one up. An exception at any step, from JSON parsing to posting, ends the call without a
     * notification.
     */
    public final void handlePush(String json, ApiClient pushClient) {
        NotificationContent notificationContent;
        try {
            Push push = PushServiceUtils.parsePush(new JSONObject(json));
            String myDeviceId = pushClient.getDeviceId();
            String senderDeviceId = push.sourceDeviceId;
            // Skip pushes sent from this device
            if (Intrinsics.areEqual(senderDeviceId, myDeviceId)) {
                return;
            }
            final int notificationId = this.nextNotificationId++;
            final NotificationManager notificationManager = getSystemService(NotificationManager.class);
            String contentType = push.type;
            // Each case re-checks equals because different strings can share a hash code. A
            // mismatch or any other type returns without posting.
            switch (contentType.hashCode()) {
                case 116079:
                    if (!contentType.equals("url")) {
                        return;
                    }
                    final String url = push.url;
                    if (url == null) {
                        return;
                    }
                    String urlTitle = push.title;
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    // For example, an 80-character URL is shown as its first 60 characters plus
                    // the ellipsis, 61 characters in all. URLs of up to 60 characters are shown
                    // whole.
                    int length = url.length();
                    String shortUrl = url;
                    // Shorten long URLs for the notification text
                    if (length > 60) {
                        StringBuilder sb = new StringBuilder();
                        StringBuilder prefix = sb.append(StringsKt.take(url, 60));
                        final String ellipsis = "…";
                        String shortened = prefix.append((Object) ellipsis).toString();
                        shortUrl = shortened;
                    }
                    String title = urlTitle == null ? "Link" : urlTitle;
                    notificationContent = new NotificationContent(title, shortUrl, pendingIntent);
                    break;
                case 3143036:
                    if (!contentType.equals("file")) {
                        return;
                    }
                    // The address is the stored server URL followed by "/api/files/" and the push
                    // id.
                    final String fileUrl = pushClient.getServerUrl() + "/api/files/" + push.id;
                    Intent fileIntent = new Intent("android.intent.action.VIEW", Uri.parse(fileUrl));
                    PendingIntent filePendingIntent = PendingIntent.getActivity(this, notificationId, fileIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    Number size = push.fileSize;
                    // A missing size leaves the notification text empty rather than showing
                    // "null".
                    String sizeStr = size != null ? formatSize(size.longValue()) : null;
                    String sizeText = sizeStr == null ? "" : sizeStr;
                    String name = push.fileName;
                    if (name == null) {
                        name = "File";
                    }
                    NotificationContent fileContent = new NotificationContent(name, sizeText, filePendingIntent);
                    notificationContent = fileContent;
                    break;
                case 3556653:
                    if (!contentType.equals("text")) {
                        return;
                    }
                    String text = push.body;
                    if (text == null) {
                        text = "";
                    }
                    Intent broadcastIntent = new Intent(this, CopyBroadcastReceiver.class);
                    // Broadcast intents for different texts differ only in their "text" extra, and
                    // PendingIntent matching ignores extras. The per-push request code is
                    // therefore what stops FLAG_UPDATE_CURRENT from overwriting an earlier
                    // notification's text.
                    NotificationContent textContent = new NotificationContent(push.title == null ? "Text" : push.title, push.body == null ? "" : push.body, PendingIntent.getBroadcast(this, notificationId, broadcastIntent.putExtra("text", text), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    notificationContent = textContent;
                    break;
                default:
                    return;
            }
            // Posts on the "pushlink_pushes" channel at high priority. BigTextStyle lets a long
            // body expand past one line.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "pushlink_pushes");
            builder.setSmallIcon(android.R.drawable.ic_dialog_info);
            builder.setContentTitle(notificationContent.title);
            builder.setContentText(notificationContent.text);
            builder.setContentIntent(notificationContent.intent);
            // Auto cancel
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(notificationContent.text);
            builder.setStyle(style);
            Notification notification = builder.build();
            Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            // Malformed pushes are ignored
        }
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        PushServiceUtils.createNotificationChannels(this);
    }

    @Override // android.app.Service
    public final void onDestroy() {
        // Shutting down the dispatcher's executor last stops OkHttp's worker threads once the
        // thread and stream have been told to stop.
        this.running.set(false);
        Thread thread = this.sseThread;
        if (thread != null) {
            thread.interrupt();
        }
        Call call = this.streamCall;
        if (call != null) {
            call.cancel();
        }
        this.httpClient.dispatcher().executorService().shutdown();
        super.onDestroy();
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "pushlink_service");
        builder.setSmallIcon(android.R.drawable.ic_dialog_info);
        builder.setContentTitle("PushLink");
        builder.setContentText("Listening for pushes");
        builder.setContentIntent(pendingIntent);
        // Ongoing
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        Notification notification = builder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
        // This runs on every start command, not only the first. Android requires startForeground
        // soon after each startForegroundService call, such as the one in MainActivity.
        startForeground(1, notification);
        if (!this.running.getAndSet(true)) {
            // As a daemon, this thread does not hold the JVM open on its own.
            Thread thread = new Thread(new IndexedRunnable(7, this));
            thread.setDaemon(true);
            thread.start();
            this.sseThread = thread;
        }
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again, possibly with a null intent. The intent is not used here.
        return START_STICKY;
    }
}
