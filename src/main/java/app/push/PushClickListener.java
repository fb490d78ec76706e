/*
 * One click listener type serves three actions, chosen by kind. Kinds 0 and 1 expect a PushAdapter
 * receiver and a Push argument. Any other kind expects a Button receiver and a PushListFragment
 * argument.
 */
package app.push;

import android.view.View;
import android.widget.Button;

public final class PushClickListener implements View.OnClickListener {
    public final int kind;
    public final Object receiver;
    public final Object argument;

    public PushClickListener(Object receiver, int kind, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The default case disables the button before calling loadPushes(false, …) and passes a
        // ViewEnabler wrapping that same button. A wrong receiver or argument type for the kind
        // fails with a ClassCastException at click time.
        switch (this.kind) {
            case 0:
                ((PushAdapter) this.receiver).onItemClick.invoke((Push) this.argument);
                break;
            case 1:
                ((PushAdapter) this.receiver).onButtonClick.invoke((Push) this.argument);
                break;
            default:
                Button btn = (Button) this.receiver;
                btn.setEnabled(false);
                ((PushListFragment) this.argument).loadPushes(false, new ViewEnabler(btn, 0));
                break;
        }
    }
}
