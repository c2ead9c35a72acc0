/*
 * Builds the home screen inside the inherited drawer layout, requests the device location, shows
 * MainFragment and then handles the notification permission before subscribing to the Firebase
 * Cloud Messaging topic in TOPIC. Location is requested at creation and again when permission
 * request code 1 comes back granted. The notification flow branches on API level and on the
 * current permission state. A grant, whether found at start or returned to
 * requestPermissionLauncher, ends in subscribeToIbantu, and a denial shows a dialog instead.
 * showPermissionsDialog maps an int code to one of three messages.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;

import egnc.cirrustechbn.ibantu2.Fragments.MainFragment;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.R;

import java.util.Objects;

public class MainActivity extends BaseActivity implements OnFragmentInteractionListener {
    /**
     * Topic name passed to FirebaseMessaging.subscribeToTopic and echoed in the success log line.
     */
    static final String TOPIC = "ibantu";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, then inserted at index 0 of the inherited _drawer, so it
        // becomes the drawer's first child, ahead of the views it already holds.
        View contentView = inflater.inflate(R.layout.activity_main, null, false);
        _drawer.addView(contentView, 0);
        // Registers this instance through the inherited setActivity unless the inherited
        // activities collection already contains it, so the same instance is not added twice.
        if(!activities.contains(MainActivity.this)) setActivity(MainActivity.this);

        // requireNonNull throws NullPointerException here if the theme supplies no action bar,
        // instead of failing later on setDisplayShowTitleEnabled.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayShowTitleEnabled(false);

        iBantu.getCurrentLocation(this);

        // The fragment is kept in the inherited newFragment field, and its class name doubles as
        // the back-stack name given to replaceFragment.
        newFragment = MainFragment.newInstance();
        String fragBackStackName = newFragment.getClass().getName();
        replaceFragment(newFragment, fragBackStackName);

        // Marks the home entry as the selected item in the navigation drawer.
        _nvDrawer.setCheckedItem(R.id.btn_home);

        askNotificationPermission();
    }

    /** Once the location permission (request code 1) is allowed, the position is taken at once. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check keeps an empty grantResults array from throwing
        // ArrayIndexOutOfBoundsException on grantResults[0].
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            iBantu.getCurrentLocation(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart, including returns from other screens, not just after creation.
        iBantu.setMainActivityActive();

    }

    @Override
    public void onFragmentInteraction(String item) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * On API 33 and above: if already granted, show dialog 0 and subscribe; if a rationale is due,
     * show dialog 1 and then launch the system request; otherwise launch it directly. Below 33
     * there is no runtime permission, so it subscribes directly.
     */
    private void askNotificationPermission() {
        // This is only necessary for API Level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // FCM SDK (and your app) can post notifications.
                showPermissionsDialog(0);
                // Because this branch subscribes too, a user who granted permission earlier is
                // subscribed again on every onCreate.
                subscribeToIbantu();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // Explain why the notification permission is useful
                showPermissionsDialog(1);
                // AlertDialog.show does not block, so the system permission prompt is launched
                // straight after the rationale dialog appears.
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }else{
            subscribeToIbantu();
        }
    }

    private void subscribeToIbantu(){
        // subscribeToTopic returns a Task, and the listener runs when it completes. The listener
        // only logs, so a failed subscription is not retried and is not shown to the user.
        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC)
                .addOnCompleteListener(task -> {
                    String msg = "Subscribed to "+TOPIC;
                    if (!task.isSuccessful()) {
                        msg = "Subscribe Failed";
                    }
                    Log.d("FIREBASE", msg);
                });
    }

    /**
     * Registered in a field initializer, which runs during construction and before onCreate.
     * registerForActivityResult must be called before the activity reaches STARTED, so moving this
     * into a later callback would throw IllegalStateException.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    // FCM SDK (and your app) can post notifications.
                    subscribeToIbantu();
                } else {
                    // -1 is neither 0 nor 1, so showPermissionsDialog keeps its default disabled
                    // message.
                    showPermissionsDialog(-1);
                }
            });

    /**
     * Any code other than 0 or 1 falls through to the default text. For example, 0 gives the
     * enabled message, 1 gives the rationale, and -1 or 5 give the disabled message. The two ifs
     * are independent, but no code can match both.
     */
    public void showPermissionsDialog(int permission){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainActivity.this);
        String msg = "Notification Disabled - Permission not granted";
        if(permission==0){
            msg = "Notification Enabled - Permission granted";
        }
        if(permission==1){
            msg = "by granting permission, you will be able to receive notification from iBantu admin";
        }
        mBuilder.setMessage(msg);
        // Cancelable lets a back press or a tap outside dismiss the dialog. show() then creates
        // and displays it in one call.
        mBuilder.setCancelable(true);

        mBuilder.show();
    }

}
