package egnc.cirrustechbn.ibantu2.Misc;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.firebase.FirebaseApp;

import egnc.cirrustechbn.ibantu2.Activities.SplashScreenActivity;
import egnc.cirrustechbn.ibantu2.Handler.DatabaseHelper;
import egnc.cirrustechbn.ibantu2.Objects.WaktuSembahyangObject;
import egnc.cirrustechbn.ibantu2.R;
import egnc.cirrustechbn.ibantu2.Services.iBantuAzanSchedulerReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The application class. It also holds the helpers the screens call statically: dates and times,
 * HTTP, fonts, location, notifications, downloads and assets.
 */
public class iBantu extends Application {

    private static iBantu instance;
    private static volatile double latitude, longitude;
    private static boolean mainActivityActive;
    private static String nextSolat = "", tokenId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Firebase from the app's own resources; where its provider already made the app, this returns it.
        FirebaseApp.initializeApp(this);
        latitude = 0;
        longitude = 0;
    }

    public static DatabaseHelper getDatabaseHelper() {
        return DatabaseHelper.getInstance(instance);
    }

    public static WeakReference<Context> getContext(Activity activity) {
        return new WeakReference<>(activity);
    }

    /** Today as dd-MM-yyyy, the format of the stored tarikh_masihi. */
    public static String GetTodayDate() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }

    /** The time now as H.mm, the format of the stored prayer times. */
    public static String GetTodayTime() {
        return new SimpleDateFormat("H.mm", Locale.US).format(new Date());
    }

    /** Turns a dd-MM-yyyy date into the form shown on screen, such as 17 December 2026. */
    public static String returnDateFormatToShow(String date) {
        try {
            Date parsed = new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(date);
            return new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(parsed);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /** Turns an H.mm time into a 12-hour h.mm time; the caller adds the period word. */
    public static String getTimeFormatToShow(String time) {
        try {
            Date parsed = new SimpleDateFormat("H.mm", Locale.US).parse(time);
            return new SimpleDateFormat("h.mm", Locale.US).format(parsed);
        } catch (ParseException e) {
            return time;
        }
    }

    /** HTTP GET; the body, or null when the request fails or is not answered with 200. */
    public static String GetMethod(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            return readAll(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** Posts the push token to the server, which keeps it for sending messages to this device. */
    public static void postTokenId(String token) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(iBantuConstants.prayerHost() + "/IbantuSolat/add_token").openConnection();
            connection.setConnectTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("token=" + URLEncoder.encode(token, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            readAll(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** Scales a bitmap to the screen's width, keeping its ratio. */
    public static class MyTransformation extends BitmapTransformation {
        private static final String ID = "egnc.cirrustechbn.ibantu2.Misc.iBantu.MyTransformation";
        private final int screenWidth;

        public MyTransformation(Context context) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            int height = Math.max(1, Math.round((float) toTransform.getHeight() * screenWidth / toTransform.getWidth()));
            return Bitmap.createScaledBitmap(toTransform, screenWidth, height, true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update((ID + screenWidth).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof MyTransformation && ((MyTransformation) o).screenWidth == screenWidth;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() + screenWidth;
        }
    }

    public static void applyHelveticaNeueFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue.ttf"));
    }

    public static void applyTraditionalArabicFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/TraditionalArabic.ttf"));
    }

    public static void applyTerjemahanFont(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/Terjemahan.ttf"));
    }

    /**
     * Asks for the location permission when it is missing; once granted, keeps the last known
     * position and every update of the location providers for getLat and getLng.
     */
    public static void getCurrentLocation(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            return;
        }
        LocationManager locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        LocationListener listener = iBantu::keepLocation;
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) keepLocation(last);
            locationManager.requestLocationUpdates(provider, 60000, 100, listener);
        }
    }

    private static void keepLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    public static double getLat() {
        return latitude;
    }

    public static double getLng() {
        return longitude;
    }

    public static void setLocation(Context context, String district) {
        DatabaseHelper.getInstance(context).updateDistrictSet(district);
    }

    public static void setMainActivityActive() {
        mainActivityActive = true;
    }

    public static void setNextSolat(String solat) {
        nextSolat = solat;
    }

    public static void setTokenId(String token) {
        tokenId = token;
    }

    /**
     * Sets an alarm for each of today's prayer times still to come, and records the date; home
     * calls it when today is not yet recorded.
     */
    public static void initialisePrayerNotification(Activity activity) {
        DatabaseHelper db = getDatabaseHelper();
        String today = GetTodayDate();
        WaktuSembahyangObject row = db.getTodayPrayerTime();
        if (row.getTarikh_masihi() == null) return;

        String[] names = {"Imsak", "Subuh", "Syuruk", "Doha", "Zohor", "Asar", "Maghrib", "Isyak"};
        String[] times = {row.getImsak(), row.getSubuh(), row.getSyuruk(), row.getDoha(), row.getZohor(),
                row.getAsar(), row.getMaghrib(), row.getIsyak()};
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        for (int i = 0; i < names.length; i++) {
            String[] hourMinute = times[i].split("\\.");
            Calendar at = Calendar.getInstance();
            at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0]));
            at.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MILLISECOND, 0);
            if (at.getTimeInMillis() <= now) continue;

            Intent intent = new Intent(activity, iBantuAzanSchedulerReceiver.class);
            intent.putExtra("id", i + 1);
            intent.putExtra("AzanName", names[i]);
            intent.putExtra("AzanBodyFront", "Telah masuk waktu " + names[i] + " (" + getTimeFormatToShow(times[i]) + ")");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, i + 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), pendingIntent);
            }
        }
        db.updateNotificationSet(today);
    }

    /** Posts a notification on the azan or the general channel; a tap opens the app. */
    public static void buildNotification(Context context, int id, String title, String body, boolean isAzan) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = isAzan ? "azan" : "general";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, isAzan ? "Waktu solat" : "Makluman",
                    NotificationManager.IMPORTANCE_HIGH));
        }
        PendingIntent openApp = PendingIntent.getActivity(context, id, new Intent(context, SplashScreenActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }

    /**
     * Enqueues the download into rootStorageDirectory, videos/ for .mp4 and pamphlets/ for .pdf,
     * and keeps its id under the file name for getLongId.
     */
    public static DownloadManager runDownLoadManager(Activity activity, String url, String fileName, String ext) {
        File directory = new File(iBantuConstants.rootStorageDirectory, ext.equals(".pdf") ? "pamphlets" : "videos");
        directory.mkdirs();
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(new File(directory, fileName + ext)));
        long id = downloadManager.enqueue(request);
        activity.getApplicationContext().getSharedPreferences("downloads", MODE_PRIVATE).edit().putLong(fileName, id).apply();
        return downloadManager;
    }

    /** The download id kept for the file name, or -1 when none was started. */
    public static long getLongId(String fileName) {
        return instance.getSharedPreferences("downloads", MODE_PRIVATE).getLong(fileName, -1);
    }

    public static String statusMessage(Cursor cursor) {
        switch (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_SUCCESSFUL:
                return "Download complete!";
            case DownloadManager.STATUS_FAILED:
                return "Download failed!";
            case DownloadManager.STATUS_PAUSED:
                return "Download paused!";
            case DownloadManager.STATUS_PENDING:
                return "Download pending!";
            case DownloadManager.STATUS_RUNNING:
                return "Download in progress!";
            default:
                return "Download status unknown!";
        }
    }

    /**
     * True when files may be written to external storage; otherwise asks for the permission and
     * returns false, and the user taps again once it is granted. From Android 10 on no permission
     * is needed for downloads.
     */
    public static boolean isStoragePermissionGranted(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    /** True when a tap comes within a second of the last one (0: none yet), so it is a double tap. */
    public static boolean doubleClickPrevention(long lastClick) {
        return lastClick != 0 && SystemClock.elapsedRealtime() - lastClick < 1000;
    }

    /** The asset's text as UTF-8, or null when it cannot be read. */
    public static String loadJSONFromAsset(Context context, String path) {
        try {
            return readAll(context.getAssets().open(path));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Reads the menu asset; no asset of this app is encoded, so this is the plain reader. */
    public static String loadJSONDecodeFromAsset(Context context, String path) {
        return loadJSONFromAsset(context, path);
    }
}
