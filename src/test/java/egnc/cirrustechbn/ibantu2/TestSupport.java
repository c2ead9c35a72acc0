package egnc.cirrustechbn.ibantu2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import egnc.cirrustechbn.ibantu2.Activities.BaseActivity;
import egnc.cirrustechbn.ibantu2.Handler.DatabaseHelper;

import android.location.Address;
import android.location.Geocoder;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.FirebaseApp;

import egnc.cirrustechbn.ibantu2.Misc.iBantuConstants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Shared test state: the app's statics outlive a Robolectric test, and the stub server. */
public final class TestSupport {
    private static Process stub;
    private static String stubUrl;
    /** What the app's threads threw and nothing caught: on a device each one stops the app. */
    public static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    private TestSupport() {
    }

    /** Clears what one test leaves in the app's static state. */
    public static void reset() throws Exception {
        BaseActivity.activities.clear();
        crashes.clear();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // A device's public folders lie under its external storage (Robolectric keeps them apart).
        Path storage = RuntimeEnvironment.getTempDirectory().createIfNotExists("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // The app fixes its folder, and FileProvider its roots, once per process; each test has new storage.
        iBantuConstants.rootStorageDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "iBantu" + File.separator;
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** After a test: also drops the Firebase app that the test's application made, so the next one makes its own. */
    public static void tearDown() throws Exception {
        reset();
        FirebaseApp.clearInstancesForTest();
        // The messaging library keeps its stores, made with that test's context, in statics.
        ReflectionHelpers.setStaticField(Class.forName("com.google.firebase.messaging.TopicsStore"), "topicsStoreWeakReference", null);
        ReflectionHelpers.setStaticField(com.google.firebase.messaging.FirebaseMessaging.class, "store", null);
    }

    /** Runs the main looper until the condition holds, while the app's worker threads post to it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Makes the screen's fragment view again, as when the user comes back to it from a drawer screen. */
    public static void remakeView(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.content_frame);
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
    }

    /** Whether a live thread is running code of the given class (a worker or polling loop of a screen). */
    public static boolean running(Class<?> type) {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(frame -> frame.getClassName().startsWith(type.getName())));
    }

    /** Starts stubs/StubServer.java once for the run and points the app's hosts at it. */
    public static synchronized String startStub() throws Exception {
        if (stub == null) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            stub = new ProcessBuilder(java, "stubs/StubServer.java", "0").redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
            String line;
            while ((line = out.readLine()) != null && !line.contains("listening on ")) {
            }
            if (line == null) throw new IllegalStateException("stub server did not start");
            stubUrl = line.substring(line.indexOf("http"));
            Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        }
        System.setProperty("ibantu.prayer.host", stubUrl);
        System.setProperty("ibantu.posters.host", stubUrl);
        return stubUrl;
    }

    /** The device's geocoder: answers any position with the admin area that a test sets. */
    @Implements(Geocoder.class)
    public static class AdminAreaGeocoder {
        public static String adminArea;
        /** How many lookups first answer null, as a geocoder with no service does. */
        public static int nullAnswers;
        public static volatile int lookups;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            lookups++;
            if (nullAnswers > 0) {
                nullAnswers--;
                return null;
            }
            Address address = new Address(Locale.getDefault());
            address.setAdminArea(adminArea);
            return Collections.singletonList(address);
        }
    }
}
