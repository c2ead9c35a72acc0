/*
 * Starts the app the way the system launcher would and follows the splash screen onward, saving a
 * picture of each screen under target/screens/. TestSupport starts a local stub server before each
 * test. The splash fetches the prayer timetable from it into the database, and the tests poll the
 * database because that fetch runs off the main thread. A native graphics mode and a fixed screen
 * qualifier give the views real sizes and real pixels to draw. The second test points the
 * timetable host at a local address that gives no timetable, to check that the splash still offers
 * its next button.
 */
package egnc.cirrustechbn.ibantu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import egnc.cirrustechbn.ibantu2.Activities.MainActivity;
import egnc.cirrustechbn.ibantu2.Activities.SplashScreenActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuHowToUseActivity;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The launcher entry starts the splash, which fetches the timetable and leads on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The stub must be running before any launch, because the splash fetches the timetable as
        // soon as it starts.
        TestSupport.startStub();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /**
     * The launcher intent is resolved through the package manager first, so the test also fails if
     * the manifest stops routing the launcher entry to SplashScreenActivity.
     */
    private ActivityController<SplashScreenActivity> launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(SplashScreenActivity.class.getName(), launcher.activityInfo.name);
        return Robolectric.buildActivity(SplashScreenActivity.class, main).setup();
    }

    private static void waitForRows(int atLeast) throws InterruptedException {
        // Polls every 100 ms, for at most about 10 s, until the stored row count reaches atLeast.
        // Returning without reaching it is not an error here; callers assert the count themselves.
        for (int i = 0; i < 100 && iBantu.getDatabaseHelper().getPrayerTime().size() < atLeast; i++) Thread.sleep(100);
    }

    /** Walks the app as a user does and writes a picture of each screen under target/screens/. */
    @Test
    public void launcherStartsSplashThenNextScreen() throws Exception {
        ActivityController<SplashScreenActivity> splash = launch();
        waitForRows(28);
        int stored = iBantu.getDatabaseHelper().getPrayerTime().size();
        assertTrue(stored >= 28);
        assertTrue(iBantu.getDatabaseHelper().checkIfPrayerExist(iBantu.GetTodayDate()));
        View next = splash.get().findViewById(R.id.fab_btn_next);
        // At 2900 ms of looper time the next button is still gone, and after 200 ms more (3100 ms)
        // it is visible. This pins when it appears to between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.GONE, next.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, next.getVisibility());
        screenshot(splash.get(), "1-splash");
        // Non-zero widths show both logos were laid out on the 360 by 640 dp screen set in the
        // class configuration.
        assertTrue(splash.get().findViewById(R.id.iv_bibd_logo).getWidth() > 0);
        assertTrue(splash.get().findViewById(R.id.iv_logo_kheu).getWidth() > 0);
        next.performClick();

        Intent started = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(iBantuHowToUseActivity.class.getName(), started.getComponent().getClassName());
        // The how-to screen is opened with the extra "first" set to "first".
        assertEquals("first", started.getStringExtra("first"));
        screenshot(Robolectric.buildActivity(iBantuHowToUseActivity.class, started).setup().get(), "2-how-to-use");

        // A later launch finds today's row and does not fetch again; after the first run it goes home.
        iBantu.getDatabaseHelper().disableFirstRun();
        ActivityController<SplashScreenActivity> again = launch();
        // Gives any fetch this launch might start time to store rows. The next assertion then
        // proves no rows were added.
        Thread.sleep(1000);
        assertEquals(stored, iBantu.getDatabaseHelper().getPrayerTime().size());
        // Advances past the button's delay, so the click below reaches a visible button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        again.get().findViewById(R.id.fab_btn_next).performClick();
        Intent home = shadowOf(again.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
        TestSupport.await(() -> ((androidx.viewpager2.widget.ViewPager2) main.get().findViewById(R.id.vp_mainViewPager)).getAdapter() != null);
        screenshot(main.get(), "3-home");
        main.destroy();
    }

    @Test
    public void splashWorksWithNothingStoredWhenServerIsDown() throws Exception {
        // Sends the timetable request to a local port the test treats as down. Nothing can be
        // stored, yet the button must still appear after 3 s.
        System.setProperty("ibantu.prayer.host", "http://127.0.0.1:9");
        ActivityController<SplashScreenActivity> splash = launch();
        Thread.sleep(1000);
        assertFalse(iBantu.getDatabaseHelper().checkIfPrayerExist(iBantu.GetTodayDate()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.fab_btn_next).getVisibility());
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        // About 2 s of real time while the main looper is drained each round, so results posted by
        // background loads reach the views before drawing.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out decor view, because Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // Relative to the test's working directory; mkdirs keeps the directory if it already
        // exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
