package app.push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Lists pushes page by page; the size of pushes is the offset for the next page.
 */
public final class PushListFragment extends W.r_2 {
   public ApiClient api;
   public ItemsAdapter adapter;
   public int pageOffset;
   public final ArrayList pushes = new ArrayList<>();
   public final LinkedHashMap pushesById = new LinkedHashMap<>();

   @Override
   public final void C(View view) {
      Context context = F();
      // api exists only from here on; y() checks it for null because it can run before this.
      this.api = new ApiClient(context);
      RecyclerView list = (RecyclerView) view.findViewById(2131231049);
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(2131231121);
      View button = (Button) view.findViewById(2131230937);
      TextView statusText = (TextView) view.findViewById(2131230874);
      refreshLayout.setColorSchemeColors(-14498466);
      refreshLayout.setProgressBackgroundColorSchemeColor(-15656921);
      LinkedHashMap items = this.pushesById;
      // The last argument tells the two references apart: 0 for a push click, 1 for a delete
      // click.
      PushActionReference onPushClick = new PushActionReference(1, this, PushListFragment.class, "onPushClick", "onPushClick(Lcom/torveria/app/Push;)V", 0);
      PushActionReference onDeleteClick = new PushActionReference(1, this, PushListFragment.class, "onDeleteClick", "onDeleteClick(Lcom/torveria/app/Push;)V", 1);
      this.adapter = new ItemsAdapter(items, onPushClick, onDeleteClick);
      F();
      list.setLayoutManager(new LinearLayoutManager(1));
      list.setAdapter(this.adapter);
      refreshLayout.setOnRefreshListener(new RefreshListener(this, refreshLayout));
      button.setOnClickListener(new ActionClickListener(button, 2, this));
      if (this.api.isConfigured()) {
         // The spinner is started here, and RefreshStopper clears it when the first load ends.
         refreshLayout.setRefreshing(true);
         this.loadPushes(true, new RefreshStopper(refreshLayout, 0));
      } else {
         // When settings are incomplete, no request is made and only the message is shown.
         statusText.setText(k(2131689634));
         statusText.setVisibility(0);
      }
   }

   // Loads a page of pushes, from the start when reset is set, else after the ones already shown.
   public final void loadPushes(boolean reset, g1.a_2 onDone) {
      // Reset starts again at 0; otherwise, with 20 pushes held, the next page starts at offset
      // 20.
      int offset = reset ? 0 : this.pushes.size();
      p1.m_2.f(androidx.lifecycle.G.d(this), null, new LoadItemsJob(onDone, this, offset, reset, null), 3);
   }

   @Override
   public final View u(LayoutInflater inflater, ViewGroup group) {
      View view = inflater.inflate(2131427374, group, false);
      return view;
   }

   @Override
   public final void y() {
      C = true;
      ApiClient api = this.api;
      if (api != null) {
         if (api.isConfigured()) {
            // Reloads from the start with no completion callback, and only once settings are
            // complete.
            this.loadPushes(true, null);
         }
      }
   }
}
