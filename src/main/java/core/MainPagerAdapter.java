/*
 * Gives a ViewPager2 a fixed count of two pages and builds a new fragment for whichever position
 * it asks for.
 */
package core;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.push.PushListFragment;
import app.push.SettingsFragment;

/** The main screen's two pages: the push list, then the settings. */
public final class MainPagerAdapter extends FragmentStateAdapter {
    public MainPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 yields the settings page; with two items, that is position 1.
        return position == 0 ? new PushListFragment() : new SettingsFragment();
    }
}
