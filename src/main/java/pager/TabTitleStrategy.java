/*
 * A TabLayoutMediator calls this for each tab as it links tabs to pages, and each label is taken
 * from the activity's title array.
 */
package pager;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.torveria.app.MainActivity;

/** Names each tab from the activity's tabTitles. */
public final class TabTitleStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final MainActivity activity;

    public TabTitleStrategy(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // The position indexes the array directly, so the array needs an entry for every tab.
        tab.setText(activity.tabTitles[position]);
    }
}
