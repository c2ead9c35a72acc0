/*
 * Covers the pamphlet list reached from home's navigation drawer, the downloading of a pamphlet's
 * PDF, and the single-PDF screen. The list's content comes from the TestSupport stub server, or
 * from a host set in the "ibantu.posters.host" system property. The tests fetch the same poster
 * JSON themselves to know the expected titles and URLs. Downloads are driven by editing the shadow
 * DownloadManager request's status and byte counts while the fragment watches it, and
 * TestSupport.running tells when that watching has stopped. The PDF viewer's input is read by
 * reflection, since its rendering does not run under the test.
 */
package egnc.cirrustechbn.ibantu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import egnc.cirrustechbn.ibantu2.Activities.MainActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuOpenSingletonPdfFileFromWebViewActivity;
import egnc.cirrustechbn.ibantu2.Fragments.iBantuPamphletsFragment;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Misc.iBantuConstants;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Pamphlets from the posters server, and the single-PDF screen. */
@RunWith(RobolectricTestRunner.class)
public class PamphletsTest {
    /**
     * Base URL of the stub server started for each test.
     */
    private String stub;
    /**
     * Kept so tearDown can destroy the activity; a test that destroys it itself sets this to null.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        stub = TestSupport.startStub();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        TestSupport.tearDown();
    }

    private static void idle() {
        // Advances the main looper by 50 ms of looper time, running whatever falls due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private JSONArray posters() throws Exception {
        // The same poster list the screen loads, fetched here so expected titles and URLs come
        // from the stub rather than being written into the test.
        return new JSONArray(new String(get(stub + "/IbantuSolat/get_posters?token=t"), StandardCharsets.UTF_8));
    }

    private static ShadowDownloadManager dm(Activity activity) {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static ImageView cover(ListView lv, int row, int id) {
        // getChildAt counts only the rows currently laid out on screen, not adapter positions.
        return lv.getChildAt(row).findViewById(id);
    }

    /** Lets the screen draw its frames for a second, so a drawer slide runs to its end. */
    private static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // One bitmap is reused for all 20 draws, about 1 s of looper time at 50 ms a round.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            idle();
            root.draw(new Canvas(frame));
        }
    }

    /** Opens home, then the pamphlets screen from the drawer, and waits for its list. */
    private ListView openPamphlets() throws Exception {
        MainActivity home = openPamphletsScreen();
        ListView lv = home.findViewById(R.id.lv_pamphlets);
        TestSupport.await(() -> lv.getAdapter() != null);
        return lv;
    }

    private MainActivity openPamphletsScreen() {
        // Stored in controller before anything can fail, so tearDown still destroys the activity.
        MainActivity home = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        frames(home);
        ((NavigationView) home.findViewById(R.id.nvView)).getMenu().performIdentifierAction(R.id.btn_pamphlets, 0);
        frames(home);
        return home;
    }

    @Test
    public void leavingBeforeTheServerAnswersStopsNothing() throws Exception {
        // Port 0 picks a free port. The screen's request then waits in the listen backlog until
        // accept() is called after the activity is gone.
        try (ServerSocket slow = new ServerSocket(0)) {
            System.setProperty("ibantu.posters.host", "http://127.0.0.1:" + slow.getLocalPort());
            openPamphletsScreen();
            controller.pause().stop().destroy();
            controller = null;
            // Only now does the server answer, with no pamphlets.
            try (Socket client = slow.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // Reads request lines up to the blank line that ends the HTTP headers, so the
                // reply goes out only after the whole request has arrived.
                while (!request.readLine().isEmpty()) {
                }
                // A complete reply: an empty JSON array of exactly 2 bytes, then the connection
                // closes.
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\n[]".getBytes(StandardCharsets.UTF_8));
            }
            // The reply now reaches a fragment whose activity has been destroyed, and the crash
            // list must stay empty.
            TestSupport.await(() -> !TestSupport.running(iBantuPamphletsFragment.class));
            Thread.sleep(100);
            assertEquals(List.of(), TestSupport.crashes);
        }
    }

    @Test
    public void aFailedDownloadIsNoLongerWatchedAndATapStartsItAgain() throws Exception {
        ListView lv = openPamphlets();
        MainActivity home = controller.get();
        TestSupport.await(() -> lv.getChildCount() > 0);
        cover(lv, 0, R.id.iv_cover_url_one).performClick();
        // Requests are looked up by the id iBantu.getLongId derives from the pamphlet title, the
        // same id the assertions below use.
        DownloadManager.Request request = dm(home).getRequest(iBantu.getLongId(posters().getJSONObject(0).getString("TITLE")));
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        // After the failure is seen, the fragment stops watching. The next tap must then enqueue a
        // fresh request, making two.
        TestSupport.await(() -> !TestSupport.running(iBantuPamphletsFragment.class));
        cover(lv, 0, R.id.iv_cover_url_one).performClick();
        assertEquals(2, dm(home).getRequestCount());
    }

    @Test
    public void serverDownLeavesTheListEmpty() throws Exception {
        System.setProperty("ibantu.posters.host", "http://127.0.0.1:9");
        assertEquals(0, openPamphlets().getAdapter().getCount());
    }

    @Test
    public void drawerListsStubPamphletsDownloadsOneThenOpensAndSharesIt() throws Exception {
        JSONArray posters = posters();
        assertEquals(3, posters.length());
        ListView lv = openPamphlets();
        MainActivity home = controller.get();
        // Three covers from the stub, two to a row.
        TestSupport.await(() -> lv.getChildCount() == 2 && cover(lv, 0, R.id.iv_cover_url_one).getDrawable() != null
                && cover(lv, 0, R.id.iv_cover_url_two).getDrawable() != null && cover(lv, 1, R.id.iv_cover_url_one).getDrawable() != null);
        int[][] slots = {{0, R.id.tv_title_one}, {0, R.id.tv_title_two}, {1, R.id.tv_title_one}};
        for (int i = 0; i < 3; i++) {
            TextView title = lv.getChildAt(slots[i][0]).findViewById(slots[i][1]);
            assertEquals(posters.getJSONObject(i).getString("TITLE"), title.getText().toString());
        }
        // The second row holds only the third poster, so its second slot is kept invisible.
        assertEquals(View.INVISIBLE, lv.getChildAt(1).findViewById(R.id.ll_item_two).getVisibility());

        // Not on storage yet: from Android 10 on no permission is asked, the PDF is enqueued.
        String title = posters.getJSONObject(1).getString("TITLE");
        // The identity of the last permission request, compared with assertSame below to prove the
        // tap asked for nothing new.
        Object asked = shadowOf(home).getLastRequestedPermission();
        cover(lv, 0, R.id.iv_cover_url_two).performClick();
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
        DownloadManager.Request request = dm(home).getRequest(iBantu.getLongId(title));
        // The request must save to the pamphlets folder under the app's root storage directory,
        // named after the title plus ".pdf".
        File file = new File(iBantuConstants.rootStorageDirectory + "pamphlets", title + ".pdf");
        assertEquals(Uri.fromFile(file), shadowOf(request).getDestination());
        assertEquals(posters.getJSONObject(1).getString("POSTER_URL"), shadowOf(request).getUri().toString());

        ProgressBar progress = home.findViewById(R.id.progress_bar);
        shadowOf(request).setTotalSize(2000);
        shadowOf(request).setBytesSoFar(500);
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        // 500 of 2000 bytes gives the 25 the progress bar must show.
        TestSupport.await(() -> progress.getVisibility() == View.VISIBLE && progress.getProgress() == 25);

        // The device finishes the download: the stub's file is there and the manager reports success.
        Files.write(file.toPath(), get(shadowOf(request).getUri().toString()));
        shadowOf(request).setBytesSoFar(2000);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        TestSupport.await(() -> "Download is complete".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, progress.getVisibility());

        // Now on storage: a tap opens it on the PDF screen, with its name as title and sharing.
        cover(lv, 0, R.id.iv_cover_url_two).performClick();
        // The file now exists, so the tap opens it without enqueuing a second download.
        assertEquals(1, dm(home).getRequestCount());
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(iBantuOpenSingletonPdfFileFromWebViewActivity.class.getName(), open.getComponent().getClassName());
        Activity pdf = Robolectric.buildActivity(iBantuOpenSingletonPdfFileFromWebViewActivity.class, open).setup().get();
        // The viewer's source is set a little after the activity starts, so the test polls until
        // it is there.
        TestSupport.await(() -> source(pdf, "file") != null);
        assertEquals(file, source(pdf, "file"));
        assertEquals(title + ".pdf", pdf.getTitle().toString());

        ((Toolbar) pdf.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent share = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("egnc.cirrustechbn.ibantu2.provider", shared.getAuthority());
        // Querying the shared content URI must report the file's name and byte size through
        // OpenableColumns.
        try (Cursor c = pdf.getContentResolver().query(shared, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    /** What the PDF viewer was asked to decode, or null (its native renderer then fails). */
    private static Object source(Activity activity, String field) {
        Object o = activity.findViewById(R.id.pdfView);
        try {
            // Follows decodingAsyncTask, then docSource, then the named field on the viewer. A
            // null link along the way raises NullPointerException, which returns null just as a
            // missing field does.
            for (String name : new String[]{"decodingAsyncTask", "docSource", field}) {
                Field f = o.getClass().getDeclaredField(name);
                f.setAccessible(true);
                o = f.get(o);
            }
            return o;
        } catch (ReflectiveOperationException | NullPointerException e) {
            return null;
        }
    }

    @Test
    public void assetPdfIsHandedToViewerWithItsTitle() throws Exception {
        // The "doa" extra names a PDF in the app's assets; the screen's title is derived from that
        // asset.
        Intent open = new Intent().putExtra("doa", "pdf/doa_selamat.pdf");
        Activity pdf = Robolectric.buildActivity(iBantuOpenSingletonPdfFileFromWebViewActivity.class, open).setup().get();
        idle();
        assertEquals("pdf/doa_selamat.pdf", source(pdf, "assetName"));
        assertEquals("Doa Selamat", pdf.getTitle().toString());
    }
}
