package host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.torveria.app.MainActivity;
import com.torveria.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Hosts the app's MainActivity under Robolectric against a running push server and prints what
 * each tab shows. Not a test (surefire runs it only when asked): see run-app.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showMainActivity() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("pushlink", 0).edit()
                .putString("server_url", System.getProperty("host.server")).putString("api_key", System.getProperty("host.key")).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout spinner = activity.findViewById(R.id.swipe_refresh);
        for (int i = 0; i < 500 && spinner.isRefreshing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            tabs.getTabAt(tab).select();
            ShadowLooper.idleMainLooper();
            View page = activity.getSupportFragmentManager().getFragments().get(tab).getView();
            page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            page.layout(0, 0, 1080, 4000);
            System.out.println("== Tab \"" + tabs.getTabAt(tab).getText() + "\"");
            RecyclerView list = page.findViewById(R.id.push_list);
            if (list != null) {
                if (page.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE) {
                    System.out.println(text(page, R.id.empty_text));
                }
                for (int row = 0; row < list.getChildCount(); row++) {
                    View item = list.getChildAt(row);
                    System.out.println(text(item, R.id.push_icon) + " " + text(item, R.id.push_title) + "  (" + text(item, R.id.push_subtitle) + ")");
                }
                if (page.findViewById(R.id.load_more).getVisibility() == View.VISIBLE) {
                    System.out.println("[" + text(page, R.id.load_more) + "]");
                }
            } else {
                ViewGroup form = (ViewGroup) page;
                for (int child = 0; child < form.getChildCount(); child++) {
                    View view = form.getChildAt(child);
                    String hint = view instanceof TextView && ((TextView) view).getHint() != null ? ((TextView) view).getHint() + ": " : "";
                    String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [on]" : " [off]") : "";
                    System.out.println(hint + ((TextView) view).getText() + state);
                }
            }
        }
    }
}
