/*
 * Robolectric tests of the navigation drawer and the how-to pager, with native graphics so drawer
 * slides and icons can be drawn. Each test builds one screen through start, which also plays its
 * frames; choose opens the drawer, picks an item and plays frames again, and assertScreen reads
 * the fragment in content_frame, the checked drawer item and the title. Back handling is checked
 * both across drawer screens and with the drawer open, and how-to pages are found by the tags
 * ViewPager2 gives its fragments. The kept controller lets tearDown take the screen through pause,
 * stop and destroy.
 */
package egnc.cirrustechbn.ibantu2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;

import egnc.cirrustechbn.ibantu2.Activities.*;
import egnc.cirrustechbn.ibantu2.Fragments.*;

import me.relex.circleindicator.CircleIndicator3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The drawer and its screens, back navigation, and the how-to pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {
    /**
     * Null until start runs, so tearDown only winds down a screen that was built.
     */
    private ActivityController<? extends FragmentActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startStub();
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) screen.pause().stop().destroy();
        TestSupport.tearDown();
    }

    private void start(Class<? extends FragmentActivity> type, Intent intent) {
        screen = Robolectric.buildActivity(type, intent).setup();
        // Frames run right after setup so any opening animation or posted work finishes before the
        // test asserts.
        frames();
    }

    /** Lets the screen draw its frames for a second, so a drawer slide runs to its end. */
    private void frames() {
        View root = screen.get().getWindow().getDecorView();
        // One bitmap the window's size is reused for all twenty frames; each round advances the
        // looper 50 ms.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(new Canvas(frame));
        }
    }

    private DrawerLayout drawer() { return screen.get().findViewById(R.id.drawer_layout); }

    private NavigationView nav() { return screen.get().findViewById(R.id.nvView); }

    /** Taps a drawer item as a user does: open the drawer, choose the item, let it close. */
    private void choose(int itemId) {
        drawer().openDrawer(GravityCompat.START);
        frames();
        // The open and closed asserts make choose fail if the slide never completed or the chosen
        // item left the drawer open.
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        nav().getMenu().performIdentifierAction(itemId, 0);
        frames();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
    }

    private void assertScreen(Class<?> fragment, int title, int item) {
        Fragment shown = screen.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(fragment, shown.getClass());
        // Passing 0 for item or title skips that check, as for the home screen, whose title is not
        // compared.
        if (item != 0) assertEquals(item, nav().getCheckedItem().getItemId());
        if (title != 0) assertEquals(screen.get().getString(title), screen.get().getTitle().toString());
    }

    private void assertText(int view, int text) {
        assertEquals(screen.get().getString(text), ((TextView) screen.get().findViewById(view)).getText().toString());
    }

    @Test
    public void eachDrawerItemShowsItsScreenAndHomeComesBack() {
        start(MainActivity.class, null);
        choose(R.id.btn_about);
        assertScreen(iBantuAboutFragment.class, R.string.about_main_title, R.id.btn_about);
        assertText(R.id.tv_about_text, R.string.about_text);
        choose(R.id.btn_pamphlets);
        assertScreen(iBantuPamphletsFragment.class, R.string.pamphlets_main_title, R.id.btn_pamphlets);
        choose(R.id.btn_how_to_use);
        assertScreen(iBantuHowToUseFragment.class, R.string.how_to_use_main_title, R.id.btn_how_to_use);
        choose(R.id.btn_contact_info);
        assertScreen(iBantuContactInfoFragment.class, R.string.contact_info_main_title, R.id.btn_contact_info);
        assertText(R.id.tv_contact_info_text, R.string.contact_info_text);
        choose(R.id.btn_home);
        assertScreen(MainFragment.class, 0, R.id.btn_home);
    }

    @Test
    public void backReturnsToTheScreenBeforeAndOnHomeClosesTheOpenDrawer() {
        start(MainActivity.class, null);
        choose(R.id.btn_about);
        choose(R.id.btn_contact_info);
        // Back pops one drawer screen at a time: Contact Info returns to About, and About to home,
        // with the drawer's checked item following.
        screen.get().onBackPressed();
        frames();
        assertScreen(iBantuAboutFragment.class, R.string.about_main_title, R.id.btn_about);
        screen.get().onBackPressed();
        frames();
        assertScreen(MainFragment.class, 0, R.id.btn_home);

        drawer().openDrawer(GravityCompat.START);
        frames();
        // With the drawer open, back only closes the drawer and the activity keeps running.
        screen.get().onBackPressed();
        frames();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertFalse(screen.get().isFinishing());
    }

    private View page(int position) {
        Fragment howTo = screen.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which is the position
        // unless the adapter overrides item ids.
        return howTo.getChildFragmentManager().findFragmentByTag("f" + position).getView();
    }

    @Test
    public void howToPagerShowsThreePagesWithTheIndicator() {
        start(iBantuHowToUseActivity.class, null);
        assertScreen(iBantuHowToUseFragment.class, R.string.how_to_use_main_title, 0);
        ViewPager2 pager = screen.get().findViewById(R.id.vp_how_to_use);
        CircleIndicator3 indicator = screen.get().findViewById(R.id.indicator);
        // The indicator draws one child per page, so it must also have three.
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(3, indicator.getChildCount());
        String[] texts = screen.get().getResources().getStringArray(R.array.how_to_use_texts);
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            frames();
            assertEquals(texts[i], ((TextView) page(i).findViewById(R.id.tv_how_to_use)).getText().toString());
            // Outside the first run no page offers the way on into the app.
            assertEquals(View.GONE, page(i).findViewById(R.id.btn_start).getVisibility());
        }
    }

    @Test
    public void firstRunLastPageLeadsIntoTheHomeScreen() {
        // The "first" extra marks the first run; only then does the last page show the start
        // button.
        start(iBantuHowToUseActivity.class, new Intent().putExtra("first", "first"));
        ViewPager2 pager = screen.get().findViewById(R.id.vp_how_to_use);
        assertEquals(View.GONE, page(0).findViewById(R.id.btn_start).getVisibility());
        pager.setCurrentItem(2, false);
        frames();
        View button = page(2).findViewById(R.id.btn_start);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();

        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Starting home also finishes the how-to screen and removes it from
        // BaseActivity.activities.
        assertTrue(screen.get().isFinishing());
        assertFalse(BaseActivity.activities.contains(screen.get()));
    }

    /** Each drawer item carries its own icon, decoded down-sampled towards 32x32. */
    @Test
    public void drawerItemsGetTheirOwnIcons() throws Exception {
        start(iBantuHowToUseActivity.class, null);
        int[] items = {R.id.btn_home, R.id.btn_about, R.id.btn_pamphlets, R.id.btn_how_to_use, R.id.btn_contact_info};
        int[] images = {R.drawable.nav_home, R.drawable.nav_about, R.drawable.nav_pamphlets, R.drawable.nav_how_to_use, R.drawable.callinfo_request};
        // Icons arrive later, so the test waits for the contact item's icon before reading any.
        TestSupport.await(() -> nav().getMenu().findItem(R.id.btn_contact_info).getIcon() != null);
        for (int i = 0; i < items.length; i++) {
            Bitmap icon = ((BitmapDrawable) nav().getMenu().findItem(items[i]).getIcon()).getBitmap();
            Bitmap full = BitmapFactory.decodeResource(screen.get().getResources(), images[i]);
            // Each icon must be half its source's width, for example 64 px from a 128 px image,
            // with the centre pixel unchanged by scaling.
            assertEquals(full.getWidth() / 2, icon.getWidth());
            assertEquals(full.getPixel(full.getWidth() / 2, full.getHeight() / 2), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        }
    }

    @Test
    public void backOnAVideoScreenClosesOnlyThatScreen() {
        // Home and the amalan screen are built first so three activities are open when back is
        // pressed on the wudhu video screen.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<iBantuAmalanHarianActivity> amalan = Robolectric.buildActivity(iBantuAmalanHarianActivity.class).setup();
        start(iBantuWudhuDanTayammumActivity.class, null);
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        assertFalse(amalan.get().isFinishing());
        // Only the video screen left the list, leaving the other two; they are destroyed by hand
        // since tearDown handles only screen.
        assertEquals(2, BaseActivity.activities.size());
        amalan.pause().stop().destroy();
        home.pause().stop().destroy();
    }
}
