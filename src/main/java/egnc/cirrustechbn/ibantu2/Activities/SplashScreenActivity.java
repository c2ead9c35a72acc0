/*
 * Shows the splash screen and fills the local prayer-time table when today's row is missing. After
 * a delay it reveals a button that leads either to the how-to-use screen or to MainActivity. The
 * prayer fetch runs on a single background thread: GetMethod calls the prayer host, and a
 * non-empty reply goes to parseJsonString, which turns each JSON element into a
 * WaktuSembahyangObject and inserts it through DatabaseHelper. The Glide image loads run
 * independently of that fetch. The activity finishes itself once paused, so it does not stay on
 * the back stack.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import egnc.cirrustechbn.ibantu2.Handler.DatabaseHelper;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Misc.iBantuConstants;
import egnc.cirrustechbn.ibantu2.Objects.WaktuSembahyangObject;
import egnc.cirrustechbn.ibantu2.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

    TextView tv_text_one,tv_text_two;
    /**
     * View references bound once in onCreate; iv_button holds the fab_btn_next view.
     */
    ImageView iv_background,iv_splash,iv_bibd_logo,iv_logo_kheu,iv_app_name,iv_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        tv_text_one = findViewById(R.id.tv_text_one);
        tv_text_two = findViewById(R.id.tv_text_two);
        iv_background = findViewById(R.id.iv_background);
        iv_splash = findViewById(R.id.iv_splash);
        iv_bibd_logo = findViewById(R.id.iv_bibd_logo);
        iv_logo_kheu = findViewById(R.id.iv_logo_kheu);
        iv_app_name = findViewById(R.id.iv_app_name);
        iv_button = findViewById(R.id.fab_btn_next);
        // Hidden here; only the delayed task below makes it visible and clickable, about 3000 ms
        // later.
        iv_button.setVisibility(View.GONE);

        iBantu.applyHelveticaNeueFont(this,tv_text_one);
        iBantu.applyHelveticaNeueFont(this,tv_text_two);

        // The download runs only when no prayer row exists for today's date, so a day that is
        // already stored makes no network call.
        if(!iBantu.getDatabaseHelper().checkIfPrayerExist(iBantu.GetTodayDate())) {

            // A new single-thread executor is created for each launch. Calling shutdown() right
            // after execute lets the queued task finish and the thread end, and onCreate does not
            // wait for either.
            ExecutorService executor = Executors.newSingleThreadExecutor();

            executor.execute(() -> {

                String link = iBantuConstants.prayerHost() + "/IbantuSolat/waktu_sembahyang?token=API_TOKEN";

                // The request is made from the executor thread, so onCreate continues without
                // waiting for the reply.
                String result = iBantu.GetMethod(link);

                // Null and empty replies are skipped. A failed or empty fetch therefore leaves the
                // table without today's row, and the check above tries again on the next launch.
                if (result != null && !result.equals("")) {
                    parseJsonString(result);
                }
            });
            executor.shutdown();
        }

        // Decodes the background as ARGB_8888 (32-bit colour) and applies iBantu.MyTransformation.
        // Only the background image gets these options.
        RequestOptions requestOptionsBackground = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).transform(new iBantu.MyTransformation(this));

        // Glide.with(this) ties each of these loads to the activity's lifecycle, so the loads are
        // cancelled when the activity is destroyed.
        Glide.with(this)
                .asBitmap()
                .load(R.drawable.splash_screen_bg)
                .apply(requestOptionsBackground)
                .into(iv_background);

        Glide.with(this)
                .load(R.drawable.splash_screen)
                .into(iv_splash);

        Glide.with(this)
                .load(R.drawable.bibd_logo_2)
                .into(iv_bibd_logo);

        Glide.with(this)
                .load(R.drawable.logo_kheu)
                .into(iv_logo_kheu);

        Glide.with(this)
                .load(R.drawable.app_header)
                .into(iv_app_name);

        // new Handler() with no Looper uses the current thread's looper, the main thread here. The
        // runOnUiThread body therefore runs at once on that same thread when the 3000 ms delay
        // ends.
        new Handler().postDelayed(()-> runOnUiThread(()->{
            iv_button.setVisibility(View.VISIBLE);
            iv_button.setOnClickListener(v->{
                // isFirstRun picks the next screen; the first-run intent also carries an extra
                // named "first" whose value is "first".
                if(iBantu.getDatabaseHelper().isFirstRun()) {
                    Intent intent = new Intent(this,iBantuHowToUseActivity.class);
                    intent.putExtra("first","first");
                    startActivity(intent);
                }else{
                    startActivity(new Intent(this, MainActivity.class));
                }
            });
        }),3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because finish() runs on every pause, pressing back from the next screen does not return
        // here, and the splash also ends if the app goes to the background.
        finish();
    }

    /**
     * Expects a JSON array of objects, each holding every prayer key. A missing key throws
     * JSONException and stops the loop, leaving earlier rows inserted. dbHelper is the shared
     * instance that other screens read from at the same time, so it stays open.
     */
    private void parseJsonString(String jsonString){
        // The helper is fetched once per call, outside the loop, and reused for every insertion.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        try {

            // Parse the received JSON string
            JSONArray jsonArray = new JSONArray(jsonString);

            // For a reply holding two objects, i takes the values 0 and 1, and the log shows "item
            // 0 inserted" and then "item 1 inserted".
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // Create a Prayer object from the JSON data
                WaktuSembahyangObject prayer = new WaktuSembahyangObject();
                // getString throws JSONException for an absent key and returns non-string values,
                // such as numbers, in their string form.
                prayer.setTarikhHijrah(jsonObject.getString("tarikh_hijrah"));
                prayer.setTarikhMasihi(jsonObject.getString("tarikh_masihi"));
                prayer.setImsak(jsonObject.getString("imsak"));
                prayer.setSubuh(jsonObject.getString("subuh"));
                prayer.setSyuruk(jsonObject.getString("syuruk"));
                prayer.setDoha(jsonObject.getString("doha"));
                prayer.setZohor(jsonObject.getString("zohor"));
                prayer.setAsar(jsonObject.getString("asar"));
                prayer.setMaghrib(jsonObject.getString("maghrib"));
                prayer.setIsyak(jsonObject.getString("isyak"));

                // Insert the Prayer object into the database
                dbHelper.addPrayerTime(prayer);

                // Log the insertion for debugging purposes
                Log.d("DB", "item " + i + " inserted");

            }

        } catch (JSONException e) {
            // The exception is only printed, so the caller gets no sign that parsing failed.
            e.printStackTrace();
        }
    }
}
