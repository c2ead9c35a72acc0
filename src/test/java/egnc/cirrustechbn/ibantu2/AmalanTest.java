/*
 * Robolectric tests of the daily-practice screens: the six-entry menu, the PDF screen its first
 * three entries open, a category list whose groups expand one at a time or open a two-page selawat
 * pager, and the menu's behaviour when its view is rebuilt or its fragment is removed before the
 * list arrives. Each test builds activities with setup(), waits for adapters filled off the main
 * thread, then idles the main looper so posted work runs before asserting. Intents are taken from
 * the shadow of the activity that started them and passed to the next activity built.
 */
package egnc.cirrustechbn.ibantu2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuAmalanHarianFragment;

import egnc.cirrustechbn.ibantu2.Activities.iBantuAmalanHarianActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuAmalanHarianListItemsActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuAmalanHarianSelawatViewPagerActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuOpenSingletonPdfFileFromWebViewActivity;

import java.io.InputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmalanTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /** Idles the main looper until the view (filled from an executor) has its adapter. */
    private static <T extends AdapterView<?>> T awaitAdapter(Activity activity, int id) throws InterruptedException {
        // The cast to T is unchecked, so an id whose view is not the expected AdapterView type
        // fails at the caller's assignment, not here; the final idle runs work posted along with
        // the adapter before the caller reads rows.
        T view = activity.findViewById(id);
        TestSupport.await(() -> view.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static Intent clickMenu(Activity menu, ListView lv, int position) {
        // Clicks with no row view and an id equal to the position; getNextStartedActivity removes
        // the intent it returns, so each click's intent is read once, and null means nothing was
        // started.
        lv.performItemClick(null, position, position);
        return shadowOf(menu).getNextStartedActivity();
    }

    private static <A extends Activity> A start(Class<A> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Activity menu() {
        return Robolectric.buildActivity(iBantuAmalanHarianActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void menuListsEntriesAndLongEntriesOpenTheirPdf() throws Exception {
        Activity menu = menu();
        ListView lv = awaitAdapter(menu, R.id.lv_amalan_harian);
        assertEquals(6, lv.getAdapter().getCount());
        assertEquals("Amalan Harian", menu.getTitle().toString());

        String[][] longs = {{"Wirid Selepas Sembahyang", "pdf/wirid_selepas_sembahyang.pdf"},
                {"Yaasin", "pdf/yaasin.pdf"}, {"Doa Yaasin", "pdf/doa_yaasin.pdf"}};
        // Positions 0 to 2 are the long entries, each opening the single-PDF screen with the asset
        // path in the "doa" extra; reading the first byte checks the asset exists and starts like
        // a PDF, whose header begins with '%'.
        for (int i = 0; i < longs.length; i++) {
            assertEquals(longs[i][0], lv.getAdapter().getItem(i));
            Intent intent = clickMenu(menu, lv, i);
            assertEquals(iBantuOpenSingletonPdfFileFromWebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(longs[i][1], intent.getStringExtra("doa"));
            try (InputStream in = menu.getAssets().open(longs[i][1])) {
                assertEquals('%', in.read());
            }
            // The PDF screen takes its title from the clicked entry's label.
            Activity pdf = start(iBantuOpenSingletonPdfFileFromWebViewActivity.class, intent);
            assertEquals(longs[i][0], pdf.getTitle().toString());
        }
    }

    @Test
    public void listEntryOpensItsCategoryWhoseEntriesExpandOneAtATime() throws Exception {
        Activity menu = menu();
        // Position 4 is the zikir category, handed to the list screen through the "category"
        // extra.
        Intent intent = clickMenu(menu, awaitAdapter(menu, R.id.lv_amalan_harian), 4);
        assertEquals(iBantuAmalanHarianListItemsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("zikir", intent.getStringExtra("category"));

        Activity list = start(iBantuAmalanHarianListItemsActivity.class, intent);
        ExpandableListView exp = awaitAdapter(list, R.id.exp_lv_amalan_harian);
        assertEquals("Zikir", list.getTitle().toString());
        assertEquals(2, exp.getExpandableListAdapter().getGroupCount());

        exp.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exp.isGroupExpanded(0));
        // With group 0 expanded, flat position 0 is its header and 1 its single child row, which
        // holds the Jawi text and the translation.
        View child = exp.getChildAt(1);
        assertEquals("[Teks Jawi: Zikir Pagi]", text(child, R.id.tv_jawi));
        assertEquals("[Terjemahan: Zikir Pagi]", text(child, R.id.tv_terjemahan));

        // Flat position 2 is now group 1's header, with id 1; expanding it must collapse group 0,
        // and no screen is started.
        exp.performItemClick(null, 2, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exp.isGroupExpanded(1));
        assertFalse(exp.isGroupExpanded(0));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void selawatEntryOpensTwoPagesWithItsText() throws Exception {
        Activity menu = menu();
        Activity list = start(iBantuAmalanHarianListItemsActivity.class,
                clickMenu(menu, awaitAdapter(menu, R.id.lv_amalan_harian), 3));
        ExpandableListView exp = awaitAdapter(list, R.id.exp_lv_amalan_harian);

        // Selawat groups do not expand in place; the click starts the pager screen instead.
        exp.performItemClick(null, 0, 0);
        assertFalse(exp.isGroupExpanded(0));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(iBantuAmalanHarianSelawatViewPagerActivity.class.getName(), intent.getComponent().getClassName());

        Activity pages = start(iBantuAmalanHarianSelawatViewPagerActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Selawat Pertama", pages.getTitle().toString());
        ViewPager vp = pages.findViewById(R.id.vp_selawat);
        assertEquals(2, vp.getAdapter().getCount());
        String[] expected = {"[Teks Jawi: Selawat Pertama]", "[Terjemahan: Selawat Pertama]"};
        for (int i = 0; i < 2; i++) {
            // instantiateItem returns each page's fragment; page 0 shows the Jawi text and page 1
            // the translation, both under the entry's title.
            View page = ((Fragment) vp.getAdapter().instantiateItem(vp, i)).requireView();
            assertEquals("Selawat Pertama", text(page, R.id.tv_title));
            assertEquals(expected[i], text(page, R.id.tv_text));
        }
    }

    @Test
    public void menuIsNotRepeatedWhenItsViewIsMadeAgain() throws Exception {
        iBantuAmalanHarianActivity menu = Robolectric.buildActivity(iBantuAmalanHarianActivity.class).setup().get();
        awaitAdapter(menu, R.id.lv_amalan_harian);
        // After the view is rebuilt the count must still be 6, so the entries are not appended a
        // second time.
        TestSupport.remakeView(menu);
        assertEquals(6, awaitAdapter(menu, R.id.lv_amalan_harian).getAdapter().getCount());
    }

    @Test
    public void menuLeftBeforeItsListIsReadStopsNothing() throws Exception {
        Activity menu = menu();
        FragmentManager fm = ((iBantuAmalanHarianActivity) menu).getSupportFragmentManager();
        Fragment f = iBantuAmalanHarianFragment.newInstance();
        // The fragment is added by hand and given a moment for its background read to start, then
        // removed while that read is still pending.
        fm.beginTransaction().add(R.id.content_frame, f).commitNow();
        Thread.sleep(300);
        // The user leaves before the menu's list reaches the main thread.
        fm.beginTransaction().remove(f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty crash list shows the late result caused no error once the fragment was gone.
        assertEquals(List.of(), TestSupport.crashes);
    }
}
