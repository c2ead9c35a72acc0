/*
 * Robolectric tests of the two-tab doa screen, whose Doa Pilihan and Doa Ketika Sakit pages each
 * list entries in an expandable list filled by a worker. Plain entries expand one at a time, long
 * ones open a two-PDF screen, some open the single-PDF screen, and the second page's entries open
 * a sub-list screen. Helpers locate pager pages by their fragment tags, wait for each list's
 * adapter and then idle the main looper; tests read started intents from the activity's shadow
 * before building the next screen with them.
 */
package egnc.cirrustechbn.ibantu2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;

import egnc.cirrustechbn.ibantu2.Activities.*;
import egnc.cirrustechbn.ibantu2.Fragments.iBantuDoaDoaFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoaTest {
    iBantuDoaDoaActivity activity;

    @Before
    public void setUp() {
        // BaseActivity.activities is static, so it is emptied before and after each test to keep
        // screens from one test out of the next.
        BaseActivity.activities.clear();
        activity = Robolectric.buildActivity(iBantuDoaDoaActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        BaseActivity.activities.clear();
        // Clears Firebase's registered apps so the next test's screen can initialise Firebase
        // again.
        FirebaseApp.clearInstancesForTest();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the list's worker has posted its adapter. */
    static ExpandableListView loaded(ExpandableListView lv) throws InterruptedException {
        TestSupport.await(() -> lv.getExpandableListAdapter() != null);
        idle();
        return lv;
    }

    ExpandableListView page(int position) throws InterruptedException {
        // The doa fragment is found by its class-name tag and each page by the android:switcher
        // tag FragmentPagerAdapter uses, built from the pager id vp_doa and the position.
        Fragment doa = activity.getSupportFragmentManager().findFragmentByTag(iBantuDoaDoaFragment.class.getName());
        Fragment page = doa.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_doa + ":" + position);
        return loaded(page.requireView().findViewById(R.id.explv_doa));
    }

    static void click(ExpandableListView lv, int group) {
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        lv.performItemClick(lv.getChildAt(flat - lv.getFirstVisiblePosition()), flat, group);
        idle();
    }

    static List<String> texts(ExpandableListView lv, int id) {
        List<String> out = new ArrayList<>();
        // Reads only rows currently attached to the list and skips rows without that view, so the
        // result covers visible headers or children, not the whole adapter.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView tv = lv.getChildAt(i).findViewById(id);
            if (tv != null) out.add(tv.getText().toString());
        }
        return out;
    }

    static String title(ExpandableListView lv, int group) {
        // Builds the header straight from the adapter, so it works for a group whose row is not on
        // screen.
        View header = lv.getExpandableListAdapter().getGroupView(group, false, null, lv);
        return ((TextView) header.findViewById(R.id.tv_header)).getText().toString();
    }

    Intent next(Class<?> screen) {
        // Fails when nothing was started, as the component lookup on a null intent throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Draws frames for a second, so the drawer slides to its end. */
    void frames() {
        View root = activity.getWindow().getDecorView();
        // Twenty rounds advance the looper 50 ms each and draw into one reused bitmap.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(new Canvas(frame));
        }
    }

    @Test
    public void bothPagesListTheirEntriesUnderTheirNames() throws Exception {
        assertEquals("Doa-Doa", activity.getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tab_doa);
        assertEquals("Doa Pilihan", tabs.getTabAt(0).getText().toString());
        assertEquals("Doa Ketika Sakit", tabs.getTabAt(1).getText().toString());
        ExpandableListView pilihan = page(0), sakit = page(1);
        assertEquals(7, pilihan.getExpandableListAdapter().getGroupCount());
        assertEquals("Doa Sembahyang Dhuha", texts(pilihan, R.id.tv_header).get(0));
        assertEquals(9, sakit.getExpandableListAdapter().getGroupCount());
        assertEquals("Doa Menziarahi Orang Sakit", title(sakit, 0));
    }

    @Test
    public void plainEntryExpandsToItsTextOneAtATime() throws Exception {
        ExpandableListView lv = page(0);
        // Groups 5 and 6 are plain: expanding 6 collapses 5, only one child row is laid out at a
        // time, and no screen is started.
        click(lv, 5);
        assertTrue(lv.isGroupExpanded(5));
        assertEquals(List.of("Teks Jawi: Doa Sebelum Tidur"), texts(lv, R.id.tv_jawi));
        assertEquals(List.of("Terjemahan: Doa Sebelum Tidur"), texts(lv, R.id.tv_terjemahan));
        click(lv, 6);
        assertTrue(lv.isGroupExpanded(6));
        assertFalse(lv.isGroupExpanded(5));
        assertEquals(List.of("Teks Jawi: Doa Bangun Tidur"), texts(lv, R.id.tv_jawi));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longEntriesOpenTheirPdfScreens() throws Exception {
        ExpandableListView lv = page(0);
        String[] prayers = {"dhuha", "hajat", "tahajjud"};
        // Groups 0 to 2 open the long screen with the prayer's PDF in "type" and its meaning in
        // "category"; both assets must open, and that screen shows no audio item for a doa.
        for (int g = 0; g < 3; g++) {
            click(lv, g);
            assertFalse(lv.isGroupExpanded(g));
            Intent intent = next(BacaanDalamSembahyangItemLongActivity.class);
            assertEquals("pdf/doa_sembahyang_" + prayers[g] + ".pdf", intent.getStringExtra("type"));
            assertEquals("pdf/erti_doa_sembahyang_" + prayers[g] + ".pdf", intent.getStringExtra("category"));
            activity.getAssets().open(intent.getStringExtra("type")).close();
            activity.getAssets().open(intent.getStringExtra("category")).close();
            Activity screen = Robolectric.buildActivity(BacaanDalamSembahyangItemLongActivity.class, intent).setup().get();
            idle();
            assertNull(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_audio));
        }
        String[] single = {"Doa Selepas Sembahyang", "pdf/doa_selepas_sembahyang.pdf", "Doa Selamat", "pdf/doa_selamat.pdf"};
        // Groups 3 and 4 open the single-PDF screen: index 2g-5 picks the path (1 for g=3, 3 for
        // g=4) and 2g-6 the expected title (0 and 2).
        for (int g = 3; g < 5; g++) {
            click(lv, g);
            Intent intent = next(iBantuOpenSingletonPdfFileFromWebViewActivity.class);
            assertEquals(single[2 * g - 5], intent.getStringExtra("doa"));
            activity.getAssets().open(intent.getStringExtra("doa")).close();
            Activity screen = Robolectric.buildActivity(iBantuOpenSingletonPdfFileFromWebViewActivity.class, intent).setup().get();
            idle();
            assertEquals(single[2 * g - 6], screen.getTitle().toString());
        }
    }

    @Test
    public void listEntriesOpenTheirSubListsWithTheirTitles() throws Exception {
        ExpandableListView lv = page(1);
        // Groups 1 to 8 each open a sub-list titled like the clicked header, with two entries
        // whose first is that title followed by " 1".
        for (int g = 1; g <= 8; g++) {
            click(lv, g);
            Intent intent = next(iBantuDoaDoaListActivity.class);
            iBantuDoaDoaListActivity list = Robolectric.buildActivity(iBantuDoaDoaListActivity.class, intent).setup().get();
            loaded(list.findViewById(R.id.lv_doa_sakit));
            // Made again (as back from a drawer screen), the sub-list still shows each entry once.
            if (g == 1) TestSupport.remakeView(list);
            ExpandableListView sub = loaded(list.findViewById(R.id.lv_doa_sakit));
            String entry = title(lv, g);
            assertEquals(entry, list.getTitle().toString());
            assertEquals(2, sub.getExpandableListAdapter().getGroupCount());
            assertEquals(entry + " 1", title(sub, 0));
        }
    }

    @Test
    public void backFromADrawerScreenListsEachEntryOnce() throws Exception {
        // Page 0 is loaded first so both pages exist before About is opened from the drawer; after
        // back, the title and both counts, 7 and 9, must match the first visit.
        page(0);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        frames();
        ((NavigationView) activity.findViewById(R.id.nvView)).getMenu().performIdentifierAction(R.id.btn_about, 0);
        frames();
        activity.onBackPressed();
        frames();
        assertEquals("Doa-Doa", activity.getTitle().toString());
        assertEquals(7, page(0).getExpandableListAdapter().getGroupCount());
        assertEquals(9, page(1).getExpandableListAdapter().getGroupCount());
    }
}
