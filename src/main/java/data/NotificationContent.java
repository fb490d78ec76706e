/*
 * Immutable holder that pairs a notification's title and text with the PendingIntent fired when it
 * is tapped.
 */
package data;

import android.app.PendingIntent;

/** What a push notification shows and what its tap does. */
public final class NotificationContent {
    public final String title;
    public final String text;
    public final PendingIntent intent;

    public NotificationContent(String title, String text, PendingIntent intent) {
        this.title = title;
        this.text = text;
        this.intent = intent;
    }
}
