/*
 * Static helpers for the push service. They register its two notification channels, check whether
 * the service is among the running services, and turn one JSON object into a Push. Optional string
 * fields become null when they are absent or JSON null.
 */
package util;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import app.push.Push;

import com.torveria.app.PushSSEService;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushServiceUtils {
    /** The service's ongoing notification and the pushes each get a channel. */
    public static void createNotificationChannels(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists updates that channel rather than adding a
        // second one.
        manager.createNotificationChannel(new NotificationChannel("pushlink_service", "Service", NotificationManager.IMPORTANCE_LOW));
        manager.createNotificationChannel(new NotificationChannel("pushlink_pushes", "Pushes", NotificationManager.IMPORTANCE_HIGH));
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = context.getSystemService(ActivityManager.class);
        // Integer.MAX_VALUE asks for every running service; the match is made by class name.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(PushSSEService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Reads a push as the server sends it; id, type and created_at are required. */
    public static Push parsePush(JSONObject json) throws JSONException {
        // A missing or JSON-null file_size becomes null, not 0.
        Long fileSize = json.isNull("file_size") ? null : json.getLong("file_size");
        // A missing dismissed defaults to false. A missing id, type or created_at makes getString
        // throw JSONException.
        return new Push(json.getString("id"), json.getString("type"), text(json, "title"), text(json, "body"),
                text(json, "url"), text(json, "file_name"), text(json, "file_type"), fileSize,
                text(json, "source_device_id"), text(json, "target_device_id"),
                json.optBoolean("dismissed", false), json.getString("created_at"));
    }

    private static String text(JSONObject json, String key) throws JSONException {
        // isNull is true both for a missing key and for JSON null, so either case gives null
        // instead of an exception.
        return json.isNull(key) ? null : json.getString(key);
    }
}
