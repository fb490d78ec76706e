package app.push;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torveria.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Lists pushes page by page; the size of pushes is the offset for the next page.
 */
public final class PushListFragment extends Fragment {
   public ApiClient api;
   public PushAdapter adapter;
   public int total;
   public final ArrayList pushes = new ArrayList<>();
   public final LinkedHashMap deviceNames = new LinkedHashMap<>();

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      Context context = requireContext();
      // api exists only from here on; onResume() checks it for null because it can run before this.
      this.api = new ApiClient(context);
      RecyclerView list = view.findViewById(R.id.push_list);
      SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swipe_refresh);
      Button button = view.findViewById(R.id.load_more);
      TextView statusText = view.findViewById(R.id.empty_text);
      refreshLayout.setColorSchemeColors(-14498466);
      refreshLayout.setProgressBackgroundColorSchemeColor(-15656921);
      LinkedHashMap deviceNames = this.deviceNames;
      // The flag tells the two handlers apart: true for a push click, false for a delete click.
      MessageActionHandler onPushClick = new MessageActionHandler(this, true);
      MessageActionHandler onDeleteClick = new MessageActionHandler(this, false);
      this.adapter = new PushAdapter(deviceNames, onPushClick, onDeleteClick);
      list.setLayoutManager(new LinearLayoutManager(context));
      // Item animations end at full opacity, which would undo the half opacity of dismissed rows.
      list.setItemAnimator(null);
      list.setAdapter(this.adapter);
      refreshLayout.setOnRefreshListener(new RefreshListener(this, refreshLayout));
      button.setOnClickListener(new PushClickListener(button, 2, this));
      if (this.api.isConfigured()) {
         // The spinner is started here, and RefreshStopper clears it when the first load ends.
         refreshLayout.setRefreshing(true);
         this.loadPushes(true, new RefreshStopper(refreshLayout, 0));
      } else {
         // When settings are incomplete, no request is made and only the message is shown.
         statusText.setText(getString(R.string.settings_required));
         statusText.setVisibility(View.VISIBLE);
      }
   }

   // Loads a page of pushes, from the start when reset is set, else after the ones already shown.
   public final void loadPushes(boolean reset, Function0 onDone) {
      // Reset starts again at 0; otherwise, with 20 pushes held, the next page starts at offset
      // 20.
      int offset = reset ? 0 : this.pushes.size();
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> LoadItemsJobKt.loadItemsJob(this, offset, reset, onDone, continuation));
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_push_list, group, false);
      return view;
   }

   @Override
   public final void onResume() {
      super.onResume();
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
