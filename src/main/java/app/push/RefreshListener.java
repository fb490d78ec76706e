/*
 * Swipe-to-refresh handler that reloads pushes from offset zero, passing a RefreshStopper (action
 * 1) as the callback that clears the spinner.
 */
package app.push;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
   public final PushListFragment fragment;
   public final SwipeRefreshLayout layout;

   public RefreshListener(PushListFragment fragment, SwipeRefreshLayout layout) {
      this.fragment = fragment;
      this.layout = layout;
   }

   @Override
   public final void onRefresh() {
      this.fragment.loadPushes(true, new RefreshStopper(this.layout, 1));
   }
}
