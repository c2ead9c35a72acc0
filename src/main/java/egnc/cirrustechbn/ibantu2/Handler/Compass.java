package egnc.cirrustechbn.ibantu2.Handler;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;

import egnc.cirrustechbn.ibantu2.Misc.iBantu;

/**
 * Works out the device heading from the accelerometer and the magnetic field, and turns arrowView
 * so that it points toward the Kaaba from the stored location.
 */
public class Compass implements SensorEventListener {
    private static final double KAABAH_LAT = 21.4225;
    private static final double KAABAH_LNG = 39.8262;

    public ImageView arrowView;

    private final SensorManager sensorManager;
    private final Sensor gSensor, mSensor;
    private final float[] mGravity = new float[3];
    private final float[] mGeomagnetic = new float[3];
    private boolean hasGravity = false, hasGeomagnetic = false;
    // The fragment calls start and stop twice per lifecycle pass, so each runs only once.
    private boolean isStarted = false;

    public Compass(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        gSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void start() {
        if (isStarted) return;
        // A device without one of the sensors leaves the arrow where it is.
        if (gSensor != null) sensorManager.registerListener(this, gSensor, SensorManager.SENSOR_DELAY_GAME);
        if (mSensor != null) sensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
        isStarted = true;
    }

    public void stop() {
        if (!isStarted) return;
        sensorManager.unregisterListener(this);
        isStarted = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, mGravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, mGeomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        if (!hasGravity || !hasGeomagnetic || arrowView == null) return;

        float[] rotation = new float[9];
        float[] inclination = new float[9];
        // False when the device is in free fall or the field is too weak to give a heading.
        if (SensorManager.getRotationMatrix(rotation, inclination, mGravity, mGeomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            double heading = Math.toDegrees(orientation[0]);
            double angle = bearingToKaabah(iBantu.getLat(), iBantu.getLng()) - heading;
            arrowView.setRotation((float) ((angle % 360 + 360) % 360));
        }
    }

    /**
     * Great-circle initial bearing in degrees (0 to 360, clockwise from north) from the given place
     * to the Kaaba.
     */
    private static double bearingToKaabah(double lat, double lng) {
        double phi1 = Math.toRadians(lat);
        double phi2 = Math.toRadians(KAABAH_LAT);
        double deltaLambda = Math.toRadians(KAABAH_LNG - lng);
        double y = Math.sin(deltaLambda) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(deltaLambda);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // The next reading gives the heading whatever its accuracy, so nothing is kept here.
    }
}
