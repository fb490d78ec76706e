/*
 * Dialog cancel listener that finishes the share activity it holds, so cancelling the dialog also
 * ends that screen.
 */
package app.push;

import android.content.DialogInterface;

import com.torveria.app.ShareActivity;

public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
  public final ShareActivity activity;

  public FinishOnCancelListener(ShareActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    activity.finish();
  }
}
