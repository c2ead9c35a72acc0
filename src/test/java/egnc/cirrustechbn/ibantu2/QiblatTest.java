/*
 * Drives the qibla screen under Robolectric, with shadowed sensors, location and geocoder. setUp
 * clears shared app state through TestSupport and registers an accelerometer and a magnetometer
 * with the shadow sensor manager. readHeading feeds one reading of each sensor and reads back the
 * compass image's rotation, and assertAngle compares that rotation to an expected angle modulo
 * 360. The first test opens the screen from the home tile. It checks the arrow at two places and
 * four headings, waits for the district label, and checks that sensor listeners are gone after
 * back, pause and stop. The second test makes the geocoder answer null once before the label is
 * named.
 */
package egnc.cirrustechbn.ibantu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import egnc.cirrustechbn.ibantu2.Activities.MainActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuQiblatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;


/** The qibla arrow, the district label, and the sensors let go on leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.AdminAreaGeocoder.class)
public class QiblatTest {
    /**
     * Only the first test builds home. tearDown destroys qiblat before home, because qiblat was
     * started on top of it.
     */
    private ActivityController<?> home, qiblat;
    private ShadowSensorManager sensors;
    private Sensor accelerometer, magnetometer;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        Context app = RuntimeEnvironment.getApplication();
        // The shadow manager takes the test sensors and delivers readings to the activity's
        // listeners. Its listener list also shows whether the activity still listens.
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are registered here, before any test builds an activity.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
    }

    @After
    public void tearDown() throws Exception {
        if (qiblat != null) qiblat.pause().stop().destroy();
        if (home != null) home.pause().stop().destroy();
        TestSupport.tearDown();
    }

    private LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** A device lying flat whose top points at the given heading, east of magnetic north. */
    private float readHeading(double heading) {
        double h = Math.toRadians(heading);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.81f}).build());
        // The horizontal field is (-22 sin h, 22 cos h), with z pointing down. Heading 0 gives (0,
        // 22): north lies along the device's top. Heading 90 gives (-22, 0): north lies to the
        // left, so the top points east.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer,
                new float[]{(float) (-22 * Math.sin(h)), (float) (22 * Math.cos(h)), -40f}).build());
        // This is the rotation the activity set on the compass image after handling both readings.
        return ((ImageView) qiblat.get().findViewById(R.id.imgCompass)).getRotation();
    }

    private static void assertAngle(double expected, float actual) {
        // This folds the difference into [-180, 180). Expected -81 against actual 279: (279 + 81)
        // % 360 = 0, then (0 + 540) % 360 - 180 = 0, so they match. The +540 keeps Java's negative
        // remainders positive.
        double diff = ((actual - expected) % 360 + 540) % 360 - 180;
        assertTrue("expected " + expected + " got " + actual, Math.abs(diff) < 1);
    }

    @Test
    public void homeTileOpensArrowTowardKaabahAndDistrict() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(4.89, 114.94));
        // The shadow geocoder answers any position with this admin area. The label is expected to
        // show only "Tutong".
        TestSupport.AdminAreaGeocoder.adminArea = "Tutong District";
        home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.layout_Qiblat).performClick();
        // Robolectric records the intent instead of starting the activity, so the test builds the
        // activity from that intent itself.
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(iBantuQiblatActivity.class.getName(), opened.getComponent().getClassName());
        qiblat = Robolectric.buildActivity(iBantuQiblatActivity.class, opened).setup();

        // Bandar Seri Begawan: the Kaaba lies at about 290.9 degrees.
        assertAngle(290.9, readHeading(0));
        // The arrow's rotation is the qibla bearing minus the heading: 290.9 - 75 = 215.9.
        assertAngle(290.9 - 75, readHeading(75));
        // London: about 119.0 degrees.
        shadowOf(locationManager()).simulateLocation(fix(51.5, -0.13));
        // Running the main looper delivers the simulated fix to the activity's location listener.
        shadowOf(Looper.getMainLooper()).idle();
        // 119.0 - 200 = -81, which assertAngle accepts as 279.
        assertAngle(119.0 - 200, readHeading(200));
        assertAngle(119.0 - 10, readHeading(10));

        TextView district = qiblat.get().findViewById(R.id.tv_add_district);
        // await runs the main looper up to 500 times while the district lookup completes.
        TestSupport.await(() -> district.getText().toString().equals("Tutong"));
        assertEquals("Tutong", district.getText().toString());

        // Listeners are registered while the screen is resumed.
        assertFalse(sensors.getListeners().isEmpty());
        qiblat.get().onBackPressed();
        assertTrue(qiblat.get().isFinishing());
        qiblat.pause().stop();
        // After pause and stop, no listener may remain on either sensor.
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void belaitAdminAreaShowsKualaBelaitAfterAGeocoderWithoutService() throws Exception {
        // The first lookup answers null, as a geocoder with no service does; the next one names it.
        TestSupport.AdminAreaGeocoder.nullAnswers = 1;
        // nullAnswers is 1, so the first lookup returns null. "Kuala Belait" can appear only if
        // the screen looks the area up again.
        TestSupport.AdminAreaGeocoder.adminArea = "Daerah Belait";
        // This build grants no location permission and sets no fix.
        qiblat = Robolectric.buildActivity(iBantuQiblatActivity.class).setup();
        TextView district = qiblat.get().findViewById(R.id.tv_add_district);
        TestSupport.await(() -> district.getText().toString().equals("Kuala Belait"));
        assertEquals("Kuala Belait", district.getText().toString());
    }
}
