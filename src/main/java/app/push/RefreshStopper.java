/*
 * Completion callback that hides a SwipeRefreshLayout's spinner.
 */
package app.push;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RefreshStopper implements Function0 {
   // Selects which callback this instance stands for.
   public final int action;
   public final SwipeRefreshLayout layout;

   public RefreshStopper(SwipeRefreshLayout layout, int action) {
      this.action = action;
      this.layout = layout;
   }

   @Override
   public final Object invoke() {
      // Both cases do the same, so action 0 from the first load and action 1 from a swipe refresh
      // behave identically.
      switch (this.action) {
         case 0:
            this.layout.setRefreshing(false);
            return Unit.INSTANCE;
         default:
            this.layout.setRefreshing(false);
            return Unit.INSTANCE;
      }
   }
}
