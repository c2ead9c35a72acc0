package egnc.cirrustechbn.ibantu2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import egnc.cirrustechbn.ibantu2.Activities.iBantuSembahyangPesakitActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuWudhuDanTayammumActivity;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Misc.iBantuConstants;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    private ShadowMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The device's player: an idle one reports no duration (-1), a video file lasts 1 s.
        DataSource idle = DataSource.toDataSource("idle");
        ShadowMediaPlayer.addMediaInfo(idle, new MediaInfo(-1, 0));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> { shadow.doSetDataSource(idle); player = shadow; });
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void wudhuListDownloadsAfterPermissionShowsProgressPlaysAndShares() throws Exception {
        Activity activity = Robolectric.buildActivity(iBantuWudhuDanTayammumActivity.class).setup().get();
        ListView lv = list(activity, R.id.lv_wudhu_tayammum, "jsonfiles/wudhu_tayammum_url.json");

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, dm(activity).getRequestCount());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        downloadPlayShare(activity, lv, 0, "jsonfiles/wudhu_tayammum_url.json");
    }

    @Test
    public void pesakitRowButtonDownloadsShowsProgressPlaysAndShares() throws Exception {
        Activity activity = Robolectric.buildActivity(iBantuSembahyangPesakitActivity.class).setup().get();
        ListView lv = list(activity, R.id.lv_sembahyangPesakit, "jsonfiles/sembahyang_pesakit_url.json");

        // From Android 10 on no storage permission is needed: the row's download button starts it.
        lv.getChildAt(1).findViewById(R.id.btn_play).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        downloadPlayShare(activity, lv, 1, "jsonfiles/sembahyang_pesakit_url.json");
    }

    @Test
    public void videoAlreadyOnStoragePlaysWithoutNewDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(iBantuSembahyangPesakitActivity.class).setup().get();
        String title = titles(activity, "jsonfiles/sembahyang_pesakit_url.json").getJSONObject(0).getString("title");
        File file = videoFile(title);
        ListView lv = list(activity, R.id.lv_sembahyangPesakit, "jsonfiles/sembahyang_pesakit_url.json");

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        idle();
        assertEquals(0, dm(activity).getRequestCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vv_video).getVisibility());
        assertTrue(player.getSourceUri().getPath().endsWith(file.getAbsolutePath()));
    }

    private void downloadPlayShare(Activity activity, ListView lv, int row, String asset) throws Exception {
        JSONArray json = titles(activity, asset);
        String title = json.getJSONObject(row).getString("title");
        File file = new File(iBantuConstants.rootStorageDirectory + "videos", title + ".mp4");
        DownloadManager.Request request = dm(activity).getRequest(iBantu.getLongId(title));
        assertEquals(Uri.fromFile(file), shadowOf(request).getDestination());
        assertEquals(json.getJSONObject(row).getString("url"), shadowOf(request).getUri().toString());

        shadowOf(request).setTotalSize(2000);
        shadowOf(request).setBytesSoFar(500);
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        TextView progress = activity.findViewById(R.id.tv_progress);
        await(() -> "25%".contentEquals(progress.getText()));
        assertEquals(25, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());

        // The device finishes the download: the file is there and the manager reports success.
        videoFile(title);
        shadowOf(request).setBytesSoFar(2000);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        await(() -> player.getSourceUri() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vv_video).getVisibility());
        assertTrue(player.getSourceUri().getPath().endsWith(file.getAbsolutePath()));

        idle();
        ImageView button = lv.getChildAt(row).findViewById(R.id.btn_play);
        button.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("egnc.cirrustechbn.ibantu2.provider", shared.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(shared)) {
            assertEquals(title, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Waits for the list the fragment fills from its asset and checks it shows the asset's titles. */
    private ListView list(Activity activity, int id, String asset) throws Exception {
        ListView lv = activity.findViewById(id);
        await(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
        JSONArray json = titles(activity, asset);
        assertEquals(json.length(), lv.getChildCount());
        for (int i = 0; i < json.length(); i++) {
            TextView title = lv.getChildAt(i).findViewById(R.id.tv_title);
            assertEquals(json.getJSONObject(i).getString("title"), title.getText().toString());
        }
        return lv;
    }

    private static JSONArray titles(Context context, String asset) throws Exception {
        try (InputStream in = context.getAssets().open(asset)) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Puts a downloaded video where the device's download manager writes it; its bytes are its title. */
    private static File videoFile(String title) throws Exception {
        File file = new File(iBantuConstants.rootStorageDirectory + "videos", title + ".mp4");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(title.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static ShadowDownloadManager dm(Activity activity) {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
