/*
 * Handles a tap in the device-picker dialog by mapping the tapped index to a device id, reading
 * the share intent and launching a job in the activity's lifecycle scope. Plain text goes to
 * sendPushJob with the subject as title; any other MIME type is treated as a stream and goes to
 * uploadAndNotifyJob. Missing or blank content shows a toast and finishes the activity instead.
 */
package app.push;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import com.torveria.app.R;
import com.torveria.app.ShareActivity;

import java.util.ArrayList;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ShareDeviceListener implements DialogInterface.OnClickListener {
  public final ShareActivity activity;

  public final ArrayList devices;

  public ShareDeviceListener(ShareActivity activity,
      ArrayList devices) {
    super();
    this.activity = activity;
    this.devices = devices;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // which must be a valid index into devices, whose entries are cast to String ids; an
    // out-of-range index throws.
    final String deviceId = (String) devices.get(which);
    String type = activity.getIntent().getType();
    if (type == null) {
      // A missing MIME type becomes empty, so the share falls through to the stream branch.
      type = "";
    }
    String subject = activity.getIntent().getStringExtra("android.intent.extra.SUBJECT");
    // Exact match only, so a type such as text/plain; charset=utf-8 is handled as a stream.
    boolean isTextOnly = type.equals("text/plain");

    if (isTextOnly) {
      String text = activity.getIntent().getStringExtra("android.intent.extra.TEXT");
      if (text == null || StringsKt.isBlank(text)) {
        Toast.makeText(activity, R.string.push_configure_error, Toast.LENGTH_SHORT).show();
        activity.finish();
      } else {
        // lifecycleScope cancels the launched job if the activity is destroyed before it finishes.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> SendPushJobKt.sendPushJob(activity, text, subject, deviceId, continuation));
      }
    } else {
      Uri uri = activity.getIntent().getParcelableExtra("android.intent.extra.STREAM");
      if (uri == null) {
        Toast.makeText(activity, R.string.push_configure_error, Toast.LENGTH_SHORT).show();
        activity.finish();
      } else {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> UploadAndNotifyJobKt.uploadAndNotifyJob(activity, uri, deviceId, continuation));
      }
    }
  }
}
