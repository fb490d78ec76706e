package app.push;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh callback holding the fragment to reload and the layout whose spinner it drives.
 */
public final class RefreshListener implements i0.j_2 {
   public final PushListFragment fragment;
   public final SwipeRefreshLayout layout;

   public RefreshListener(PushListFragment fragment, SwipeRefreshLayout layout) {
      this.fragment = fragment;
      this.layout = layout;
   }
}
