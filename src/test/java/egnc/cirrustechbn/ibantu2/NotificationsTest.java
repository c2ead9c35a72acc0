/*
 * Covers prayer-time alarms and their notifications, push messages turned into notifications,
 * storing and posting the push token, and the notification permission flow on home. Alarms and
 * notifications are inspected through the Robolectric shadows of AlarmManager and
 * NotificationManager. Permission outcomes are fed straight into
 * MainActivity.onRequestPermissionsResult, and each resulting dialog is read back as the latest
 * AlertDialog. Tests that need the server start the TestSupport stub, and the alarm test reuses
 * HomeTest's clock and row helpers. tearDown restores the default time zone, which
 * HomeTest.setTimeOfDay changes JVM-wide.
 */
package egnc.cirrustechbn.ibantu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import egnc.cirrustechbn.ibantu2.Activities.MainActivity;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Services.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.TimeZone;

/** Prayer alarms and their notifications, push messages, the token and the permission flow. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final TimeZone zone = TimeZone.getDefault();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        TestSupport.tearDown();
    }

    private void openHome() {
        // A full open-and-close cycle; whatever home schedules or posts while it is open stays
        // behind for the test to inspect.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
    }

    private Notification lastNotification() {
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Assumes at least one notification was posted, since an empty list makes get(-1) throw.
        return posted.get(posted.size() - 1);
    }

    @Test
    public void homeSchedulesTheRestOfTodaysPrayersOnceAndAnAlarmPostsItsPrayer() throws Exception {
        TestSupport.startStub();
        // At 13:00, Zohor (12.19) has passed, so Asar 15.39, Maghrib 18.14 and Isyak 19.26 remain,
        // giving the three alarms expected below.
        HomeTest.setTimeOfDay(13, 0);
        HomeTest.storeToday();
        // The usual first start: the push token arrived while the splash showed.
        iBantu.getDatabaseHelper().addTokenId("token-" + System.nanoTime());
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        openHome();
        assertEquals(3, alarms.getScheduledAlarms().size());
        // The earliest of the three, so the Asar alarm, kept for firing once the others are
        // cancelled.
        ShadowAlarmManager.ScheduledAlarm asar = alarms.getNextScheduledAlarm();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) alarmManager.cancel(alarm.operation);
        // With every alarm cancelled, a second opening the same day must schedule nothing, which
        // proves scheduling happens once.
        openHome();
        assertEquals(0, alarms.getScheduledAlarms().size());

        // Fires Asar's PendingIntent as the alarm would. Idling the main looper lets the receiver
        // post its notification.
        asar.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asar", lastNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void pushMessagesBecomeNotifications() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A data message: the notification text comes from its "message" entry.
        service.onMessageReceived(new RemoteMessage.Builder("ibantu@fcm.googleapis.com").addData("message", "Kuliah malam ini").build());
        assertEquals("Kuliah malam ini", lastNotification().extras.getString(Notification.EXTRA_TEXT));

        Bundle payload = new Bundle();
        // With the gcm.n keys the message carries a notification body instead of data, and that
        // body must become the notification text too.
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.n.body", "Waktu solat berubah");
        service.onMessageReceived(new RemoteMessage(payload));
        assertEquals("Waktu solat berubah", lastNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenReplacesTheStoredOneAndIsPostedOnceOnFirstHomeOpening() throws Exception {
        String stub = TestSupport.startStub();
        String token = "token-" + System.nanoTime();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The earlier token contains the later one as a substring. So if the earlier token were
        // posted as well, the count of occurrences below would go up too.
        service.onNewToken("earlier-" + token);
        service.onNewToken(token);
        assertEquals(token, iBantu.getDatabaseHelper().getTokenId());

        openHome();
        openHome();
        // Polls the stub's token list every 100 ms for up to about 5 s, until the token shows up.
        String received = "";
        for (int i = 0; i < 50 && !received.contains(token); i++) {
            Thread.sleep(100);
            received = iBantu.GetMethod(stub + "/IbantuSolat/tokens");
        }
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences: "a T b" split on T gives 2 pieces, 1 occurrence.
        assertEquals(1, received.split(token, -1).length - 1);
    }

    @Test
    public void allowingNotificationsSubscribesToTheTopic() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The request code is taken from the shadow's last recorded request, so it matches
        // whatever code home used when it asked.
        home.get().onRequestPermissionsResult(shadowOf(home.get()).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The messaging library queues the subscription in its own store until it reaches its server.
        SharedPreferences store = app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        TestSupport.await(() -> store.getString("topic_operation_queue", "").contains("ibantu"));
        home.pause().stop().destroy();
    }

    private static String dialog() {
        // String.valueOf turns a missing message into "null", so a missing message fails the
        // assertion instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void notificationPermissionOutcomesShowTheirDialogs() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Home asks for POST_NOTIFICATIONS on opening; the denial below answers that request.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(home.get()).getLastRequestedPermission().requestedPermissions[0]);
        home.get().onRequestPermissionsResult(shadowOf(home.get()).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notification Disabled - Permission not granted", shadowOf(denied).getMessage().toString());
        home.pause().stop().destroy();

        // Denied before (the location allowed, so no location request is pending): the
        // explanation shows, then the system asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(dialog().startsWith("by granting permission"));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(home.get()).getLastRequestedPermission().requestedPermissions[0]);
        home.pause().stop().destroy();

        // Allowed already (in the settings): the message shows and the topic is subscribed to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission already granted, home shows the enabled message without asking, and
        // subscribes to the ibantu topic.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Notification Enabled - Permission granted", dialog());
        SharedPreferences store = app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        TestSupport.await(() -> store.getString("topic_operation_queue", "").contains("ibantu"));
        home.pause().stop().destroy();
    }
}
