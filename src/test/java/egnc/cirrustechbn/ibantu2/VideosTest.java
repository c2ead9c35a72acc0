/*
 * Tests the two video list screens: ablution and tayammum, and prayer for the sick. setUp clears
 * shared state and makes every new media player start on an "idle" source with no duration, while
 * any other source lasts 1000 ms. list waits for the fragment's list and checks its titles against
 * the JSON asset. downloadPlayShare checks the DownloadManager request and drives its progress and
 * completion through the shadow request. It then waits for the video to play and checks the shared
 * content URI through the FileProvider. The remaining tests cover a file already on storage, a
 * list whose view is made again, and a watcher thread ending after a failed or removed download.
 */
package egnc.cirrustechbn.ibantu2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.FragmentActivity;

import egnc.cirrustechbn.ibantu2.Activities.iBantuSembahyangPesakitActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuWudhuDanTayammumActivity;
import egnc.cirrustechbn.ibantu2.Fragments.iBantuSembahyangPesakitFragment;
import egnc.cirrustechbn.ibantu2.Fragments.iBantuWudhuDanTayammumFragment;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Misc.iBantuConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    /**
     * Each asset is a JSON array of objects with "title" and "url".
     */
    static final String WUDHU = "jsonfiles/wudhu_tayammum_url.json", PESAKIT = "jsonfiles/sembahyang_pesakit_url.json";
    /**
     * The create listener sets this, so it always holds the shadow of the most recently created
     * player.
     */
    ShadowMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The device's player: an idle one reports no duration (-1, as the app expects), a video lasts 1 s.
        DataSource idle = DataSource.toDataSource("idle");
        // MediaInfo takes the duration and the preparation delay: -1 ms and 0 ms.
        ShadowMediaPlayer.addMediaInfo(idle, new MediaInfo(-1, 0));
        // This provider serves any source not added by addMediaInfo, such as a video file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> { shadow.doSetDataSource(idle); player = shadow; });
    }

    @After
    public void tearDown() throws Exception { TestSupport.tearDown(); }

    @Test
    public void wudhuDownloadsWithoutStoragePermissionShowsProgressPlaysAndShares() throws Exception {
        Activity activity = Robolectric.buildActivity(iBantuWudhuDanTayammumActivity.class).setup().get();
        ListView lv = list(activity, R.id.lv_wudhu_tayammum, WUDHU);

        // From Android 10 on the first tap downloads: no storage permission is asked for.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // A null value means the activity never requested any permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        downloadPlayShare(activity, lv, 0, WUDHU);
    }

    @Test
    public void pesakitRowButtonDownloadsShowsProgressPlaysAndShares() throws Exception {
        Activity activity = Robolectric.buildActivity(iBantuSembahyangPesakitActivity.class).setup().get();
        ListView lv = list(activity, R.id.lv_sembahyangPesakit, PESAKIT);

        // From Android 10 on no storage permission is needed: the row's download button starts it.
        lv.getChildAt(1).findViewById(R.id.btn_play).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // A second tap within a second is a double tap: no second download.
        lv.getChildAt(1).findViewById(R.id.btn_play).performClick();
        // The second tap must not enqueue a second request.
        assertEquals(1, dm(activity).getRequestCount());
        downloadPlayShare(activity, lv, 1, PESAKIT);
    }

    @Test
    public void videoOnStorageWithoutDownloadRecordPlaysWithoutNewDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(iBantuSembahyangPesakitActivity.class).setup().get();
        ListView lv = list(activity, R.id.lv_sembahyangPesakit, PESAKIT);
        // The file is on storage before any tap, with no download request behind it.
        File file = videoFile(titles(activity, PESAKIT).getJSONObject(0).getString("title"));

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        idle();
        // Zero requests means the screen played the existing file without enqueuing a download.
        assertEquals(0, dm(activity).getRequestCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vv_video).getVisibility());
        // The source is matched by the suffix of the file's absolute path.
        assertTrue(player.getSourceUri().getPath().endsWith(file.getAbsolutePath()));
    }

    void downloadPlayShare(Activity activity, ListView lv, int row, String asset) throws Exception {
        JSONObject item = titles(activity, asset).getJSONObject(row);
        String title = item.getString("title");
        // The folder comes from rootStorageDirectory, which TestSupport.reset points at fresh test
        // storage.
        File file = new File(iBantuConstants.rootStorageDirectory + "videos", title + ".mp4");
        // The request is fetched under the id that iBantu.getLongId derives from the title.
        DownloadManager.Request request = dm(activity).getRequest(iBantu.getLongId(title));
        assertEquals(Uri.fromFile(file), shadowOf(request).getDestination());
        assertEquals(item.getString("url"), shadowOf(request).getUri().toString());

        // 500 of 2000 bytes gives 25%, which the screen must show as both text and bar progress.
        shadowOf(request).setTotalSize(2000);
        shadowOf(request).setBytesSoFar(500);
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        TextView progress = activity.findViewById(R.id.tv_progress);
        // The text is checked repeatedly because the screen reads progress from the manager
        // asynchronously.
        TestSupport.await(() -> "25%".contentEquals(progress.getText()));
        assertEquals(25, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());

        // The device finishes the download: the file is there and the manager reports success.
        videoFile(title);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A source on the player shows that the screen started playback after the success status.
        TestSupport.await(() -> player.getSourceUri() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vv_video).getVisibility());
        assertTrue(player.getSourceUri().getPath().endsWith(file.getAbsolutePath()));

        // Idling lets pending posted work finish before the row's button is tapped again.
        idle();
        lv.getChildAt(row).findViewById(R.id.btn_play).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the send intent in EXTRA_INTENT, and the video's URI is in that
        // intent's EXTRA_STREAM.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("egnc.cirrustechbn.ibantu2.provider", shared.getAuthority());
        // The query goes through the provider, so the name and size must match the real file.
        try (Cursor c = activity.getContentResolver().query(shared, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    /** Waits for the list the fragment fills from its asset and checks it shows the asset's titles. */
    ListView list(Activity activity, int id, String asset) throws Exception {
        ListView lv = activity.findViewById(id);
        // Waiting needs both an adapter and laid-out rows, because the fragment fills the list
        // asynchronously.
        TestSupport.await(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
        JSONArray json = titles(activity, asset);
        // Every asset item must appear as one row, in the same order.
        assertEquals(json.length(), lv.getChildCount());
        for (int i = 0; i < json.length(); i++)
            assertEquals(json.getJSONObject(i).getString("title"),
                    ((TextView) lv.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        return lv;
    }

    static JSONArray titles(Activity activity, String asset) throws Exception {
        try (InputStream in = activity.getAssets().open(asset)) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Puts a downloaded video where the device's download manager writes it. */
    static File videoFile(String title) throws Exception {
        File file = new File(iBantuConstants.rootStorageDirectory + "videos", title + ".mp4");
        file.getParentFile().mkdirs();
        // The file's content is the title's UTF-8 bytes, so its length is known and non-zero for
        // any non-empty title.
        return Files.write(file.toPath(), title.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    static ShadowDownloadManager dm(Activity activity) {
        return shadowOf((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE));
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); }

    @Test
    public void listsAreNotRepeatedWhenTheirViewIsMadeAgain() throws Exception {
        listedOnceWhenMadeAgain(iBantuWudhuDanTayammumActivity.class, R.id.lv_wudhu_tayammum, WUDHU);
        listedOnceWhenMadeAgain(iBantuSembahyangPesakitActivity.class, R.id.lv_sembahyangPesakit, PESAKIT);
    }

    void listedOnceWhenMadeAgain(Class<? extends FragmentActivity> type, int id, String asset) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(type).setup().get();
        list(activity, id, asset);
        TestSupport.remakeView(activity);
        // After the view is made again, the adapter must hold each title once, not twice.
        assertEquals(titles(activity, asset).length(), list(activity, id, asset).getAdapter().getCount());
    }

    @Test
    public void aFailedOrRemovedDownloadIsNoLongerWatched() throws Exception {
        Activity wudhu = Robolectric.buildActivity(iBantuWudhuDanTayammumActivity.class).setup().get();
        ListView lv = list(wudhu, R.id.lv_wudhu_tayammum, WUDHU);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        long id = iBantu.getLongId(titles(wudhu, WUDHU).getJSONObject(0).getString("title"));
        // A failed status must end the fragment's watcher. running matches any class whose name
        // starts with the fragment's, so its inner classes and lambdas count too.
        shadowOf(dm(wudhu).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        TestSupport.await(() -> !TestSupport.running(iBantuWudhuDanTayammumFragment.class));

        Activity pesakit = Robolectric.buildActivity(iBantuSembahyangPesakitActivity.class).setup().get();
        lv = list(pesakit, R.id.lv_sembahyangPesakit, PESAKIT);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // Tapping a row starts a thread running the fragment's code, which removing the download
        // must then end.
        assertTrue(TestSupport.running(iBantuSembahyangPesakitFragment.class));
        ((DownloadManager) pesakit.getSystemService(Activity.DOWNLOAD_SERVICE))
                .remove(iBantu.getLongId(titles(pesakit, PESAKIT).getJSONObject(0).getString("title")));
        TestSupport.await(() -> !TestSupport.running(iBantuSembahyangPesakitFragment.class));
    }
}
