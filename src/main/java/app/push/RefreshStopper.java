package app.push;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshStopper implements g1.a_2 {
   // Selects which callback this instance stands for.
   public final int action;
   public final SwipeRefreshLayout layout;

   public RefreshStopper(SwipeRefreshLayout layout, int action) {
      this.action = action;
      this.layout = layout;
   }

   @Override
   public final Object invoke() {
      // Every action value clears the refresh spinner, so the branches behave the same.
      switch (this.action) {
         case 0:
            this.layout.setRefreshing(false);
            return U0.i.c;
         default:
            this.layout.setRefreshing(false);
            return U0.i.c;
      }
   }
}
