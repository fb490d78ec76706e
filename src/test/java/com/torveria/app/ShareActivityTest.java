package com.torveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private static final Uri FILE = Uri.parse("content://test.files/notes");
    private final MockWebServer server = new MockWebServer();
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pushlink", 0);

    /** A provider that names the shared file; its bytes are registered with the resolver. */
    public static class Files extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"notes.txt"});
            return cursor;
        }

        public String getType(Uri uri) {
            return "text/plain";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void configure() throws Exception {
        server.start();
        prefs.edit().putString("server_url", server.url("").toString().replaceAll("/$", ""))
                .putString("api_key", "k").putString("device_id", "me").commit();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private ShareActivity share(Intent intent, int pick) throws Exception {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        for (int i = 0; i < 400 && ShadowDialog.getLatestDialog() == null && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        if (pick >= 0) {
            ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            Shadows.shadowOf(items).performItemClick(pick);
            for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        }
        return activity;
    }

    private void devices() {
        server.enqueue(new MockResponse().setBody("[{\"id\":\"d1\",\"name\":\"Phone\",\"type\":\"phone\"},{\"id\":\"d2\",\"name\":\"Laptop\",\"type\":\"pc\"}]"));
    }

    @Test
    public void sharesALinkWithItsSubjectToThePickedDevice() throws Exception {
        devices();
        server.enqueue(new MockResponse().setResponseCode(201).setBody("{}"));
        ShareActivity activity = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.org/a").putExtra(Intent.EXTRA_SUBJECT, "A page"), 2);

        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("All devices", items.getAdapter().getItem(0));
        assertEquals("Laptop (pc)", items.getAdapter().getItem(2));
        server.takeRequest();
        JSONObject sent = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("url", sent.getString("type"));
        assertEquals("https://example.org/a", sent.getString("url"));
        assertEquals("A page", sent.getString("title"));
        assertEquals("me", sent.getString("source_device_id"));
        assertEquals("d2", sent.getString("target_device_id"));
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plainTextGoesToAllDevicesWhenTheListFails() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(201).setBody("{}"));
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "plain words"), 0);

        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        server.takeRequest();
        JSONObject sent = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("text", sent.getString("type"));
        assertEquals("plain words", sent.getString("body"));
        assertFalse(sent.has("title"));
        assertFalse(sent.has("target_device_id"));
    }

    @Test
    public void uploadsTheSharedStreamAsAFile() throws Exception {
        Robolectric.buildContentProvider(Files.class).create("test.files");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(FILE, new ByteArrayInputStream("file body".getBytes(StandardCharsets.UTF_8)));
        devices();
        server.enqueue(new MockResponse().setResponseCode(201).setBody("{}"));
        share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, FILE), 1);

        server.takeRequest();
        RecordedRequest upload = server.takeRequest();
        String body = upload.getBody().readUtf8();
        assertTrue(upload.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"file\"; filename=\"notes.txt\""));
        assertTrue(body.contains("Content-Type: text/plain"));
        assertTrue(body.contains("file body"));
        assertTrue(body.contains("name=\"target_device_id\"\r\nContent-Length: 2\r\n\r\nd1"));
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedSendShowsTheServerErrorOnBothPaths() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(FILE, new ByteArrayInputStream(new byte[]{1, 2}));
        for (Intent intent : new Intent[]{
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "words"),
                new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, FILE)}) {
            ShadowToast.reset();
            ShadowDialog.reset();
            devices();
            server.enqueue(new MockResponse().setResponseCode(403).setBody("{\"error\":\"not allowed\"}"));
            ShareActivity activity = share(intent, 0);
            assertEquals("Send failed: not allowed", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void sharesThatCannotGoOutEndWithAMessage() throws Exception {
        devices();
        ShareActivity blank = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, " "), 0);
        assertEquals(blank.getString(R.string.push_configure_error), ShadowToast.getTextOfLatestToast());
        assertTrue(blank.isFinishing());
        ShadowDialog.reset();
        devices();
        ShareActivity noStream = share(new Intent(Intent.ACTION_SEND).setType("image/png"), 0);
        assertEquals(noStream.getString(R.string.push_configure_error), ShadowToast.getTextOfLatestToast());
        assertTrue(noStream.isFinishing());

        ShareActivity other = share(new Intent(Intent.ACTION_VIEW), -1);
        assertEquals(other.getString(R.string.share_unknown), ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());

        prefs.edit().clear().commit();
        ShareActivity unconfigured = share(new Intent(Intent.ACTION_SEND).setType("text/plain"), -1);
        assertEquals(unconfigured.getString(R.string.share_not_configured), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(unconfigured).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unconfigured.isFinishing());
        assertEquals(2, server.getRequestCount());
    }
}
