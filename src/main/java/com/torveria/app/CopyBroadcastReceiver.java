/*
 * Copies the broadcast intent's "text" extra to the system clipboard as a plain-text clip labelled
 * Push. The new clip replaces whatever clip was there before.
 */
package com.torveria.app;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

/** A text push notification's tap: puts the push's text on the clipboard. */
public final class CopyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("Push", intent.getStringExtra("text")));
    }
}
