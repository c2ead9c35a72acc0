/*
 * Checks the home screen's swipeable district pages and the location-driven choice of district by
 * running MainActivity under Robolectric. Each test first shifts the JVM's default time zone so
 * the local clock reads a chosen time, and stores fixed prayer rows through the database helper.
 * Only then does it build the activity, because the pages read those rows when home opens. Results
 * are read from the text views of the pager's child fragments once background reads have filled
 * them. NotificationsTest reuses the static helpers setTimeOfDay and storeToday. tearDown puts the
 * saved zone back and destroys any activity a test built.
 */
package egnc.cirrustechbn.ibantu2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import egnc.cirrustechbn.ibantu2.Activities.MainActivity;
import egnc.cirrustechbn.ibantu2.Fragments.MainFragment;
import egnc.cirrustechbn.ibantu2.Fragments.iBantuMainViewPagerFragment;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Objects.WaktuSembahyangObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The home pager's district pages, and the location choosing a district. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The JVM default zone as it was before setTimeOfDay replaced it, so tearDown can restore it
     * for the tests that follow.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test failed before building the activity.
        if (home != null) home.pause().stop().destroy();
        TimeZone.setDefault(zone);
        TestSupport.tearDown();
    }

    /** Moves the default time zone so that the local time of day is hour:minute now. */
    static void setTimeOfDay(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Worked example: if it is 02:30 in UTC and 10:00 is wanted, the offset is ((10 - 2) * 60
        // + 0 - 30) * 60000 = 27,000,000 ms (7.5 h). The result can be negative, and the local
        // date may then differ from the UTC date. Seconds are not adjusted, so the local clock
        // lands on hour:minute plus whatever seconds have passed in the current minute.
        int offset = ((hour - utc.get(Calendar.HOUR_OF_DAY)) * 60 + minute - utc.get(Calendar.MINUTE)) * 60000;
        TimeZone.setDefault(new SimpleTimeZone(offset, "test"));
    }

    /** Stores today's row (and tomorrow's) with fixed times. */
    static void storeToday() {
        // The 2099 row is the only row dated after today, so the Isyak-minute test can expect its
        // date as the following day on the page.
        storeRows(iBantu.GetTodayDate(), "31-12-2099");
    }

    /**
     * Every stored date gets the same times, so the expected text in the tests depends only on the
     * clock set by setTimeOfDay and on the district.
     */
    static void storeRows(String... dates) {
        for (String date : dates) {
            WaktuSembahyangObject row = new WaktuSembahyangObject();
            row.setTarikhMasihi(date);
            row.setTarikhHijrah("8 Rejab 1448");
            row.setImsak("4.47");
            row.setSubuh("4.57");
            row.setSyuruk("6.21");
            row.setDoha("6.49");
            row.setZohor("12.19");
            row.setAsar("15.39");
            row.setMaghrib("18.14");
            row.setIsyak("19.26");
            iBantu.getDatabaseHelper().addPrayerTime(row);
        }
    }

    private ViewPager2 pager() {
        return home.get().findViewById(R.id.vp_mainViewPager);
    }

    private View page(int position) {
        Fragment main = home.get().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        // ViewPager2's FragmentStateAdapter tags each page fragment with "f" plus its item id,
        // which is the position unless the adapter overrides getItemId. The method returns null
        // until that page's fragment and view exist.
        Fragment page = main.getChildFragmentManager().findFragmentByTag("f" + position);
        return page == null ? null : page.getView();
    }

    @Test
    public void eachDistrictPageShowsTodayAndNextPrayerWithItsOffset() throws Exception {
        setTimeOfDay(10, 0);
        storeToday();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // The adapter is not yet set when setup() returns, so the test polls for it before
        // counting pages.
        TestSupport.await(() -> pager().getAdapter() != null);
        assertEquals(4, pager().getAdapter().getItemCount());

        String[] names = {"Brunei Muara", "Tutong", "Belait", "Temburong"};
        // Each expected time is the stored Zohor time 12.19 plus that district's offset: 0, +1, +3
        // and 0 minutes. At 10:00, Zohor is the next prayer on every page.
        String[] times = {"12.19 Tengahari", "12.20 Tengahari", "12.22 Tengahari", "12.19 Tengahari"};
        for (int i = 0; i < 4; i++) {
            pager().setCurrentItem(i, false);
            int position = i;
            // The page's time text stays empty until the rows read off the main thread arrive, so
            // the test waits for non-empty text before asserting.
            TestSupport.await(() -> page(position) != null && ((TextView) page(position).findViewById(R.id.tv_timeSolat)).length() > 0);
            View page = page(i);
            assertEquals(names[i], ((TextView) page.findViewById(R.id.tv_district)).getText().toString());
            assertEquals(iBantu.returnDateFormatToShow(iBantu.GetTodayDate()), ((TextView) page.findViewById(R.id.tv_tarikh_masihi)).getText().toString());
            assertEquals("8 Rejab 1448", ((TextView) page.findViewById(R.id.tv_tarikh_hijrah)).getText().toString());
            assertEquals("Zohor", ((TextView) page.findViewById(R.id.tv_nextSolat)).getText().toString());
            assertEquals(times[i], ((TextView) page.findViewById(R.id.tv_timeSolat)).getText().toString());
        }
    }

    @Test
    public void fromTheIsyakMinuteTheNextDaysImsakAndDatesAreShown() throws Exception {
        // The clock is set exactly to the stored Isyak minute, 19.26. From that minute the page
        // moves on to the next row's Imsak and that row's dates.
        setTimeOfDay(19, 26);
        storeToday();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await(() -> page(0) != null && ((TextView) page(0).findViewById(R.id.tv_timeSolat)).length() > 0);
        assertEquals("Imsak", ((TextView) page(0).findViewById(R.id.tv_nextSolat)).getText().toString());
        assertEquals("4.47 Pagi", ((TextView) page(0).findViewById(R.id.tv_timeSolat)).getText().toString());
        assertEquals(iBantu.returnDateFormatToShow("31-12-2099"), ((TextView) page(0).findViewById(R.id.tv_tarikh_masihi)).getText().toString());
    }

    @Test
    public void afterIsyakOnTheLastStoredDayItsOwnImsakIsShown() throws Exception {
        // At 20:00 today's row is the last one stored. With no next row, the page shows today's
        // own Imsak time, 4.47.
        setTimeOfDay(20, 0);
        storeRows(iBantu.GetTodayDate());
        home = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await(() -> page(0) != null && ((TextView) page(0).findViewById(R.id.tv_timeSolat)).length() > 0);
        assertEquals("Imsak", ((TextView) page(0).findViewById(R.id.tv_nextSolat)).getText().toString());
        assertEquals("4.47 Pagi", ((TextView) page(0).findViewById(R.id.tv_timeSolat)).getText().toString());
    }

    @Test
    public void aPageLeftBeforeItsRowsAreReadDrawsNothing() throws Exception {
        storeToday();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentManager fm = home.get().getSupportFragmentManager();
        // A lone page added directly to the activity's content frame, outside the pager, so the
        // test alone controls when it is removed.
        Fragment page = iBantuMainViewPagerFragment.newInstance("", 0, iBantu.GetTodayDate(), "8 Rejab 1448");
        fm.beginTransaction().add(R.id.content_frame, page).commitNow();
        // Leaves time for the page's background read to run while the paused main looper still
        // holds back its result.
        Thread.sleep(300);
        // The user swipes on before the read rows reach the main thread.
        fm.beginTransaction().remove(page).commitNow();
        // Runs the posted result after the page has gone. TestSupport.crashes must stay empty, so
        // the result must be dropped quietly.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), TestSupport.crashes);
    }

    /** Home opens on a first run, and the user allows the location that the device then gives. */
    private void allowLocation() {
        storeToday();
        // Called before home opens, so home starts with this first-run state already set.
        iBantu.getDatabaseHelper().disableFirstRun();
        Context app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(4.87);
        fix.setLongitude(114.66);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The shadow hands this fix back as the last known GPS location once home asks for it.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // Home asks for the location; the user allows it.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The grant is fed straight to the activity as if the system dialog had answered request
        // code 1 with both permissions allowed.
        home.get().onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    @Test
    @Config(shadows = TestSupport.AdminAreaGeocoder.class)
    public void locationAllowedOnFirstRunSelectsAndStoresItsDistrict() throws Exception {
        // The shadow geocoder answers with this admin area. Tutong is position 1 in the pager, so
        // the next line waits for the pager to move there.
        TestSupport.AdminAreaGeocoder.adminArea = "Tutong District";
        allowLocation();
        TestSupport.await(() -> pager().getCurrentItem() == 1 && page(1) != null);
        assertEquals("Tutong District", iBantu.getDatabaseHelper().getLocationSet());
    }

    @Test
    @Config(shadows = TestSupport.AdminAreaGeocoder.class)
    public void aPlaceWithoutAdminAreaKeepsTheFirstPage() throws Exception {
        TestSupport.AdminAreaGeocoder.adminArea = null;
        // The lookup counter is static and keeps counts from earlier tests, so the wait compares
        // against a snapshot taken here.
        int lookups = TestSupport.AdminAreaGeocoder.lookups;
        allowLocation();
        // Waits until a new lookup has happened and MainFragment has no work left. The short sleep
        // after it lets trailing main-thread posts surface as crashes.
        TestSupport.await(() -> TestSupport.AdminAreaGeocoder.lookups > lookups && !TestSupport.running(MainFragment.class));
        Thread.sleep(100);
        assertEquals(List.of(), TestSupport.crashes);
        assertEquals(0, pager().getCurrentItem());
    }
}
