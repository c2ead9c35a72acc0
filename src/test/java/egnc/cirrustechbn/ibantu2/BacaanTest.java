/*
 * Robolectric tests of the prayer-recitation screen, run with native graphics so drawn icons can
 * be sampled. Its nine groups either expand to text with a clip played from the toolbar's audio
 * item, or open a two-PDF screen or the niat category list. Every MediaPlayer created is recorded,
 * so audio() tells a tap that started a clip from one that stopped it, and the action icon's
 * colour at one pixel shows the play state. Waits idle the main looper and draw the window
 * repeatedly because list contents and icons arrive through posted work.
 */
package egnc.cirrustechbn.ibantu2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import egnc.cirrustechbn.ibantu2.Activities.*;
import egnc.cirrustechbn.ibantu2.Misc.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BacaanTest {
    static final int ON = 0xFFFFB300, OFF = 0xFFB0BEC5; // apps_icon_set_audio_on / _off (96 px)
    /**
     * Filled by the create listener in setUp, in creation order, so the last entry is always the
     * newest player.
     */
    final List<MediaPlayer> players = new ArrayList<>();
    iBantuBacaanDalamSembahyangActivity activity;
    ExpandableListView lv;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Every source reports a 60000 ms duration with no preparation delay, so a started clip
        // plays at once and cannot reach its end within the few seconds of looper time a test
        // advances.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        activity = Robolectric.buildActivity(iBantuBacaanDalamSembahyangActivity.class).setup().get();
        lv = activity.findViewById(R.id.exp_lv_bacaandalamsembahyang);
        await(() -> lv.getExpandableListAdapter() != null);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /** Runs the main looper (letting Glide and the list workers post) and draws until done holds. */
    void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each sleeping 5 ms of real time for worker threads and advancing the
        // looper 20 ms, so about 4 s of looper time pass before the final assert fails;
        // Bitmap.createBitmap rejects a zero size, so the window must already be laid out.
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertTrue(done.getAsBoolean());
    }

    static void click(ExpandableListView list, int group) {
        // Maps the group to its flat row: with group 2 expanded to one child, group 3 is flat
        // position 4. The row view passed is found by subtracting the first visible position,
        // since getChildAt indexes only rows on screen.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Menu menu(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /** Taps the action bar's audio item; returns the player it created, or null. */
    MediaPlayer audio(Activity a) {
        // A tap that stops playback creates no player, so the list does not grow and null is
        // returned.
        int before = players.size();
        menu(a).performIdentifierAction(R.id.action_audio, 0);
        return players.size() > before ? players.get(players.size() - 1) : null;
    }

    static int icon(Activity a) {
        Drawable d = menu(a).findItem(R.id.action_audio).getIcon();
        // A drawable that is not a BitmapDrawable yields 0, which equals neither ON nor OFF, so an
        // await on the icon keeps polling.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(48, 8) : 0;
    }

    JSONObject group(int g) throws Exception {
        return new JSONArray(iBantu.loadJSONFromAsset(activity, iBantuConstants.asset_jsonfiles_bacaan_sembahyang)).getJSONObject(g);
    }

    /** The asset the PDF viewer was asked to decode (its native renderer then fails on a JVM). */
    static String asset(Object o) throws Exception {
        // Follows three private fields in turn, from the view to its decoding task, the task's
        // document source and that source's asset name; getDeclaredField looks only at the runtime
        // class itself, so a missing or inherited field throws NoSuchFieldException.
        for (String name : new String[]{"decodingAsyncTask", "docSource", "assetName"}) {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            o = f.get(o);
        }
        return (String) o;
    }

    static Intent next(Activity from, Class<?> to) {
        // If nothing was started, next is null and the component lookup throws, failing the test.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void shortItemShowsItsTextAndItsClipPlaysAndStops() throws Exception {
        assertEquals(9, lv.getExpandableListAdapter().getGroupCount());
        // Group 2 expands in place; its child shows the JSON's jawi and terjemahan values, and the
        // icon settles on the idle colour.
        click(lv, 2);
        await(() -> lv.findViewById(R.id.tv_child) != null && icon(activity) == OFF);
        assertEquals(group(2).getString("jawi"), ((TextView) lv.findViewById(R.id.tv_child)).getText().toString());
        assertEquals(group(2).getString("terjemahan"), ((TextView) lv.findViewById(R.id.tv_child_terjemahan)).getText().toString());

        MediaPlayer ruku = audio(activity);
        assertEquals(R.raw.bacaan_ruku, shadowOf(ruku).getSourceResId());
        assertTrue(ruku.isPlaying());
        await(() -> icon(activity) == ON);
        // A second tap while playing stops the clip and creates no new player.
        assertNull(audio(activity));
        assertFalse(ruku.isPlaying());
        await(() -> icon(activity) == OFF);

        ruku = audio(activity);
        // Expanding group 3 while group 2's clip plays stops that clip and collapses group 2, so
        // only one group is open; the next tap then plays group 3's own clip.
        click(lv, 3);
        assertFalse(ruku.isPlaying());
        assertFalse(lv.isGroupExpanded(2));
        MediaPlayer itidal = audio(activity);
        assertEquals(R.raw.bacaan_itidal, shadowOf(itidal).getSourceResId());
        await(() -> icon(activity) == ON);
        // Collapsing the playing item stops it and shows the idle icon.
        click(lv, 3);
        assertFalse(itidal.isPlaying());
        await(() -> icon(activity) == OFF);
    }

    @Test
    public void longItemsOpenTheirTwoPdfPagesWithTheirAudio() throws Exception {
        Intent fatihah = null;
        // Groups 1, 6, 7 and 8 each start the long screen, whose "type" extra equals the group's
        // JSON url and whose "category" extra names an asset that must open; the first, group 1,
        // is kept for the screen built below.
        for (int g : new int[]{1, 6, 7, 8}) {
            click(lv, g);
            Intent next = next(activity, BacaanDalamSembahyangItemLongActivity.class);
            assertEquals(group(g).getString("url"), next.getStringExtra("type"));
            activity.getAssets().open(next.getStringExtra("category")).close();
            if (fatihah == null) fatihah = next;
        }
        FragmentActivity screen = Robolectric.buildActivity(BacaanDalamSembahyangItemLongActivity.class, fatihah).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp_bacaan);
        await(() -> pager.getChildCount() == 2);
        String[] pdfs = {"pdf/surah_al_fatihah.pdf", "pdf/erti_alfatihah.pdf"};
        for (int page = 0; page < 2; page++) {
            // Pager pages are found through the tag FragmentPagerAdapter gives them,
            // android:switcher: plus the pager id and the position.
            assertEquals(pdfs[page], asset(screen.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                    .getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page)
                    .requireView().findViewById(R.id.pdfView)));
        }
        MediaPlayer clip = audio(screen);
        assertEquals(R.raw.bacaan_surah_al_fatihah, shadowOf(clip).getSourceResId());
        assertTrue(clip.isPlaying());
    }

    @Test
    public void niatGroupLeadsToThreeCategoriesEachNiatWithItsOwnClip() throws Exception {
        click(lv, 0);
        Activity categories = Robolectric.buildActivity(BacaanDalamSembahyangNiatListActivity.class,
                next(activity, BacaanDalamSembahyangNiatListActivity.class)).setup().get();
        ListView list = categories.findViewById(R.id.lv_niat);
        assertEquals(3, list.getAdapter().getCount());

        // Category group counts 5, 8 and 3 add up to 16, and the final assert demands 16 distinct
        // clip resources, so no two niats share a clip.
        int[] niats = {5, 8, 3};
        Set<Integer> clips = new HashSet<>();
        for (int c = 0; c < 3; c++) {
            list.performItemClick(null, c, c);
            BacaanDalamSembahyangItemListActivity niat = Robolectric.buildActivity(BacaanDalamSembahyangItemListActivity.class,
                    next(categories, BacaanDalamSembahyangItemListActivity.class)).setup().get();
            await(() -> ((ExpandableListView) niat.findViewById(R.id.exp_niat)).getExpandableListAdapter() != null);
            // Made again (as back from a drawer screen), the list still shows each niat once.
            if (c == 0) TestSupport.remakeView(niat);
            ExpandableListView exp = niat.findViewById(R.id.exp_niat);
            await(() -> exp.getExpandableListAdapter() != null);
            assertEquals(niats[c], exp.getExpandableListAdapter().getGroupCount());
            if (c == 0) {
                // Before any niat is expanded, the audio item creates no player and shows a toast
                // instead.
                assertNull(audio(niat));
                assertEquals("Please choose a niat", ShadowToast.getTextOfLatestToast());
            }
            for (int g = 0; g < niats[c]; g++) {
                click(exp, g);
                MediaPlayer clip = audio(niat);
                assertNotNull(exp.getExpandableListAdapter().getGroup(g).toString(), clip);
                assertTrue(clip.isPlaying());
                clips.add(shadowOf(clip).getSourceResId());
            }
        }
        assertEquals(16, clips.size());
    }

    @Test
    public void backFromADrawerScreenShowsTheNineGroupsOnce() throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opens About through the drawer, waits until the list view is gone, then goes back; the
        // rebuilt list must hold the nine groups once, not a repeated set.
        drawer.openDrawer(GravityCompat.START);
        await(() -> drawer.isDrawerOpen(GravityCompat.START));
        ((NavigationView) activity.findViewById(R.id.nvView)).getMenu().performIdentifierAction(R.id.btn_about, 0);
        await(() -> activity.findViewById(R.id.exp_lv_bacaandalamsembahyang) == null);
        activity.onBackPressed();
        ExpandableListView again = activity.findViewById(R.id.exp_lv_bacaandalamsembahyang);
        await(() -> again.getExpandableListAdapter() != null);
        assertEquals(9, again.getExpandableListAdapter().getGroupCount());
    }
}
