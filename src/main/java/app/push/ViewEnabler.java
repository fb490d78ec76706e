package app.push;

import android.view.KeyEvent;
import android.widget.Button;

import androidx.activity.ComponentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewEnabler implements Function0 {
   // Selects which callback this instance stands for.
   public final int action;
   public final KeyEvent.Callback target;

   public ViewEnabler(KeyEvent.Callback target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      // Action 0 needs target to be a Button, and any other value needs a ComponentActivity. A target of the
      // wrong type throws ClassCastException.
      switch (this.action) {
         case 0:
            ((Button) this.target).setEnabled(true);
            return Unit.INSTANCE;
         default:
            ((ComponentActivity) this.target).reportFullyDrawn();
            return null;
      }
   }
}
