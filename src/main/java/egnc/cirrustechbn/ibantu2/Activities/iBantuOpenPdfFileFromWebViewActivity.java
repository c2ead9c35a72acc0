/*
 * Reads the "category" and "type" extras and passes them to iBantuOpenPdfFileFromWebViewFragment
 * as category and title. The fragment is shown in the inherited drawer layout. The activity also
 * turns on the inherited isAudioAvailable flag.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuOpenPdfFileFromWebViewFragment;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

public class iBantuOpenPdfFileFromWebViewActivity extends BaseActivity implements OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_i_bantu_open_pdf_file_from_web_view, null, false);
        _drawer.addView(contentView, 0);
        if(!activities.contains(iBantuOpenPdfFileFromWebViewActivity.this)) setActivity(iBantuOpenPdfFileFromWebViewActivity.this);
        // Here the audio flag is set after setActivity; iBantuBacaanDalamSembahyangActivity sets
        // its flag before that call.
        this.isAudioAvailable = true;

        // get intent
        Intent intent = getIntent();

        String category = intent.getStringExtra("category");
        // The "type" extra becomes the fragment's title argument, so the key in the intent and the
        // parameter name differ. A missing extra arrives as null.
        String title = intent.getStringExtra("type");

        // Create new fragment and transaction
        newFragment = iBantuOpenPdfFileFromWebViewFragment.newInstance(category, title);

        String fragBackStackName = newFragment.getClass().getName();
        replaceFragment(newFragment,fragBackStackName);

    }

    @Override
    public void onFragmentInteraction(String item) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
