/*
 * Dialog click listener that finishes the held share activity for any button, since onClick
 * ignores both the dialog and the button index.
 */
package app.push;

import android.content.DialogInterface;

import com.torveria.app.ShareActivity;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
  public final ShareActivity activity;

  public FinishOnClickListener(ShareActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
