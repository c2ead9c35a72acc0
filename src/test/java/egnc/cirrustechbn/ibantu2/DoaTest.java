package egnc.cirrustechbn.ibantu2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;

import egnc.cirrustechbn.ibantu2.Activities.BacaanDalamSembahyangItemLongActivity;
import egnc.cirrustechbn.ibantu2.Activities.BaseActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuDoaDoaActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuDoaDoaListActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuOpenSingletonPdfFileFromWebViewActivity;
import egnc.cirrustechbn.ibantu2.Fragments.iBantuDoaDoaFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoaTest {
    iBantuDoaDoaActivity activity;

    @Before
    public void setUp() {
        BaseActivity.activities.clear();
        activity = Robolectric.buildActivity(iBantuDoaDoaActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        BaseActivity.activities.clear();
        FirebaseApp.clearInstancesForTest();
    }

    /** Idles the main looper until the list's worker has posted its adapter. */
    static ExpandableListView loaded(ExpandableListView lv) throws InterruptedException {
        for (int i = 0; i < 200 && lv.getExpandableListAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(lv.getExpandableListAdapter());
        return lv;
    }

    ExpandableListView page(int position) throws InterruptedException {
        Fragment doa = activity.getSupportFragmentManager().findFragmentByTag(iBantuDoaDoaFragment.class.getName());
        Fragment page = doa.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_doa + ":" + position);
        return loaded((ExpandableListView) page.requireView().findViewById(R.id.explv_doa));
    }

    static void click(ExpandableListView lv, int group) {
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        lv.performItemClick(lv.getChildAt(flat - lv.getFirstVisiblePosition()), flat, group);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(ExpandableListView lv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView tv = lv.getChildAt(i).findViewById(id);
            if (tv != null) out.add(tv.getText().toString());
        }
        return out;
    }

    static String title(ExpandableListView lv, int group) {
        View header = lv.getExpandableListAdapter().getGroupView(group, false, null, lv);
        return ((TextView) header.findViewById(R.id.tv_header)).getText().toString();
    }

    Intent next() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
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
        for (int g = 0; g < 3; g++) {
            click(lv, g);
            assertFalse(lv.isGroupExpanded(g));
            Intent intent = next();
            assertEquals(BacaanDalamSembahyangItemLongActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("pdf/doa_sembahyang_" + prayers[g] + ".pdf", intent.getStringExtra("type"));
            assertEquals("pdf/erti_doa_sembahyang_" + prayers[g] + ".pdf", intent.getStringExtra("category"));
            activity.getAssets().open(intent.getStringExtra("type")).close();
            activity.getAssets().open(intent.getStringExtra("category")).close();
            Activity screen = Robolectric.buildActivity(BacaanDalamSembahyangItemLongActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_audio));
        }
        String[][] single = {{"Doa Selepas Sembahyang", "pdf/doa_selepas_sembahyang.pdf"}, {"Doa Selamat", "pdf/doa_selamat.pdf"}};
        for (int g = 3; g < 5; g++) {
            click(lv, g);
            Intent intent = next();
            assertEquals(iBantuOpenSingletonPdfFileFromWebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(single[g - 3][1], intent.getStringExtra("doa"));
            activity.getAssets().open(single[g - 3][1]).close();
            Activity screen = Robolectric.buildActivity(iBantuOpenSingletonPdfFileFromWebViewActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(single[g - 3][0], screen.getTitle().toString());
        }
    }

    @Test
    public void listEntriesOpenTheirSubListsWithTheirTitles() throws Exception {
        ExpandableListView lv = page(1);
        for (int g = 1; g <= 8; g++) {
            click(lv, g);
            Intent intent = next();
            assertEquals(iBantuDoaDoaListActivity.class.getName(), intent.getComponent().getClassName());
            FragmentActivity list = Robolectric.buildActivity(iBantuDoaDoaListActivity.class, intent).setup().get();
            ExpandableListView sub = loaded(list.findViewById(R.id.lv_doa_sakit));
            String entry = title(lv, g);
            assertEquals(entry, list.getTitle().toString());
            assertEquals(2, sub.getExpandableListAdapter().getGroupCount());
            assertEquals(entry + " 1", title(sub, 0));
        }
    }
}
