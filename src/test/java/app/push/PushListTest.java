/*
 * Robolectric tests of the push list tab, driven through a real MainActivity against a
 * MockWebServer. A dispatcher serves device lookups, answers DELETEs with a settable status, and
 * slices push pages from an in-memory list by the limit and offset parameters. It records every
 * request line. Each test starts the activity with or without stored settings and polls the main
 * looper until the fragment settles. It then checks laid-out rows, toasts, the clipboard, started
 * intents and recorded requests.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torveria.app.MainActivity;
import com.torveria.app.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushListTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Server-side push JSON, in the order the pages serve it. Tests fill it before start and may
     * add to it later.
     */
    private final List<String> pushes = new ArrayList<>();
    /**
     * The method and path of every request, in arrival order, so tests can check which pages were
     * asked for.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * The status returned for any DELETE. A test may change it mid-run to make deletion fail.
     */
    private int deleteStatus = 204;
    private ActivityController<MainActivity> controller;

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    static String push(String id, String type, String extra) {
        // Builds one push with the three fields that parsing requires. extra is spliced in before
        // the closing brace, so it must start with a comma or be empty.
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"created_at\":\"2026-01-02T03:04:05\"" + extra + "}";
    }

    private PushListFragment start(boolean configured) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getMethod() + " " + request.getPath());
                // This device list maps ids a and b to the names that row subtitles show.
                if (request.getPath().equals("/api/devices")) {
                    return new MockResponse().setBody("[{\"id\":\"a\",\"name\":\"Phone\",\"type\":\"phone\"},{\"id\":\"b\",\"name\":\"Laptop\",\"type\":\"pc\"}]");
                }
                if (request.getMethod().equals("DELETE")) {
                    return new MockResponse().setResponseCode(deleteStatus);
                }
                int limit = Integer.parseInt(request.getRequestUrl().queryParameter("limit"));
                int offset = Integer.parseInt(request.getRequestUrl().queryParameter("offset"));
                // Both bounds are clamped to the list size. For example, limit=20 and offset=20
                // over 25 pushes serves items 20 to 24, and an offset past the end serves an empty
                // page.
                List<String> page = pushes.subList(Math.min(offset, pushes.size()), Math.min(offset + limit, pushes.size()));
                // total is always the whole list size, whatever page is served.
                return new MockResponse().setBody("{\"pushes\":[" + String.join(",", page) + "],\"total\":" + pushes.size() + "}");
            }
        });
        server.start();
        if (configured) {
            // The trailing slash is stripped, so the stored URL plus "/api/..." gives a single
            // slash. When configured is false, no settings are written.
            RuntimeEnvironment.getApplication().getSharedPreferences("pushlink", 0).edit()
                    .putString("server_url", server.url("").toString().replaceAll("/$", "")).putString("api_key", "k").commit();
        }
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return (PushListFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Polls up to 400 times with 10 ms sleeps, about four seconds, so background HTTP can finish
     * and its main-thread posts can run. It never fails on timeout, and the final idle runs
     * anything posted after the last check.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    static RecyclerView rows(PushListFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.push_list);
        // An exact 1000 by 20000 pixel measure and layout makes every loaded item a bound child,
        // so child counts and indexes match the data.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsTwentyLoadMoreAppendsAndSwipeReloadsFromTheStart() throws Exception {
        for (int i = 0; i < 25; i++) {
            pushes.add(push("p" + i, "text", ",\"body\":\"note " + i + "\""));
        }
        PushListFragment fragment = start(true);
        // 25 pushes exist, but the first page holds 20.
        waitFor(() -> fragment.adapter.getItemCount() == 20);
        View more = fragment.getView().findViewById(R.id.load_more);
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipe_refresh);
        assertFalse(swipe.isRefreshing());
        assertEquals(20, rows(fragment).getChildCount());
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        assertFalse(more.isEnabled());
        waitFor(() -> fragment.adapter.getItemCount() == 25);
        assertEquals(25, rows(fragment).getChildCount());
        assertEquals("note 24", text(rows(fragment).getChildAt(24), R.id.push_title));
        // With 25 of 25 loaded, the button hides and is enabled again.
        assertEquals(View.GONE, more.getVisibility());
        assertTrue(more.isEnabled());
        assertTrue(requests.contains("GET /api/pushes?limit=20&offset=20"));

        // SwipeRefreshLayout has no public way to fire its listener, so the field is read by
        // reflection to simulate a swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting refreshing first mimics the gesture and gives waitFor a state that the reload
        // must clear.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // A refresh replaces the 25 rows with the first page of 20, fetched from offset 0.
        assertEquals(20, fragment.pushes.size());
        assertEquals("GET /api/pushes?limit=20&offset=0", requests.get(requests.size() - 1));
    }

    @Test
    public void rowTapsOpenOrCopyAndTheButtonDeletes() throws Exception {
        pushes.add(push("u", "url", ",\"url\":\"https://example.org/x\""));
        pushes.add(push("f", "file", ",\"file_name\":\"a.txt\""));
        pushes.add(push("t", "text", ",\"body\":\"hello\""));
        PushListFragment fragment = start(true);
        waitFor(() -> fragment.adapter.getItemCount() == 3);
        RecyclerView list = rows(fragment);

        list.getChildAt(0).performClick();
        Intent open = Shadows.shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals("https://example.org/x", open.getDataString());
        list.getChildAt(1).performClick();
        // A file push opens the server's file path for its id, since it has no URL of its own.
        assertEquals(server.url("/api/files/f").toString(), Shadows.shadowOf(fragment.requireActivity()).getNextStartedActivity().getDataString());
        list.getChildAt(2).performClick();
        ClipboardManager clipboard = fragment.requireContext().getSystemService(ClipboardManager.class);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        // The mock list still holds three pushes, so a reload would show 3. Counts of 2 show that
        // the fragment dropped the row and total locally after the 204.
        list.getChildAt(0).findViewById(R.id.push_action_btn).performClick();
        waitFor(() -> fragment.adapter.getItemCount() == 2);
        assertTrue(requests.contains("DELETE /api/pushes/u"));
        assertEquals(2, fragment.total);
        assertEquals(2, rows(fragment).getChildCount());
    }

    @Test
    public void rowsShowTitleByTypeKnownDeviceNamesAndDimDismissed() throws Exception {
        // Source a resolves to Phone. Target zz matches no device, so it adds nothing to the
        // subtitle.
        pushes.add(push("1", "url", ",\"url\":\"https://x.org\",\"source_device_id\":\"a\",\"target_device_id\":\"zz\""));
        pushes.add(push("2", "text", ",\"source_device_id\":\"b\",\"target_device_id\":\"a\",\"dismissed\":true"));
        pushes.add(push("3", "file", ""));
        // An unknown type shows its type name as the title, ignoring the title field, with the
        // fallback icon.
        pushes.add(push("4", "note", ",\"title\":\"ignored\""));
        PushListFragment fragment = start(true);
        waitFor(() -> fragment.adapter.getItemCount() == 4);
        RecyclerView list = rows(fragment);
        assertEquals("https://x.org", text(list.getChildAt(0), R.id.push_title));
        assertTrue(text(list.getChildAt(0), R.id.push_subtitle).endsWith(" · from Phone"));
        assertEquals("Text", text(list.getChildAt(1), R.id.push_title));
        assertTrue(text(list.getChildAt(1), R.id.push_subtitle).endsWith(" · from Laptop · to Phone"));
        // Dismissed rows are drawn at half opacity; other rows are fully opaque.
        assertEquals(0.5f, list.getChildAt(1).getAlpha(), 0f);
        assertEquals(1f, list.getChildAt(0).getAlpha(), 0f);
        assertEquals("File", text(list.getChildAt(2), R.id.push_title));
        assertEquals("note", text(list.getChildAt(3), R.id.push_title));
        assertEquals("📌", text(list.getChildAt(3), R.id.push_icon));
    }

    @Test
    public void failedDeleteAndFailedPageLeaveTheListAsItWas() throws Exception {
        pushes.add(push("t", "text", ",\"body\":\"hello\""));
        PushListFragment fragment = start(true);
        waitFor(() -> fragment.adapter.getItemCount() == 1);
        deleteStatus = 500;
        rows(fragment).getChildAt(0).findViewById(R.id.push_action_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Delete failed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, fragment.pushes.size());
        assertEquals(1, fragment.total);

        ShadowToast.reset();
        // With the server down, the next page request fails at connection.
        server.shutdown();
        fragment.loadPushes(true, null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to load: "));
        // The earlier row stays on screen after the failed load.
        assertEquals(1, rows(fragment).getChildCount());
    }

    @Test
    public void emptyServerShowsTheEmptyTextAndReturningReloads() throws Exception {
        PushListFragment fragment = start(true);
        TextView empty = fragment.getView().findViewById(R.id.empty_text);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No pushes yet", empty.getText().toString());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.load_more).getVisibility());

        pushes.add(push("n", "text", ",\"body\":\"new\""));
        // Pausing and resuming the activity must fetch again, which picks up the push added after
        // the first load.
        controller.pause().resume();
        waitFor(() -> fragment.adapter.getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void incompleteSettingsShowTheMessageAndMakeNoRequest() throws Exception {
        PushListFragment fragment = start(false);
        TextView empty = fragment.getView().findViewById(R.id.empty_text);
        // A condition that never holds runs the full four-second poll, giving any stray request
        // time to reach the server before the count is checked.
        waitFor(() -> false);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(fragment.getString(R.string.settings_required), empty.getText().toString());
        // Without a stored URL and key, the fragment shows the settings message instead of calling
        // the server, and shows no error toast.
        assertEquals(0, server.getRequestCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
