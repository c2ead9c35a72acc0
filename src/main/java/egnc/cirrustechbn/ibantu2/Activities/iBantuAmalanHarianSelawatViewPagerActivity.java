/*
 * Shows iBantuAmalanHarianSelawatViewPagerFragment in the inherited drawer layout. The fragment is
 * built from three string extras of the launching intent: title, ayat and terjemahan. Both
 * interaction callbacks are empty.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuAmalanHarianSelawatViewPagerFragment;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

public class iBantuAmalanHarianSelawatViewPagerActivity extends BaseActivity implements OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_i_bantu_amalan_harian_selawat_view_pager, null, false);
        // Content goes in at index 0 of _drawer, then the instance is registered unless activities
        // already holds it.
        _drawer.addView(contentView, 0);
        if(!activities.contains(iBantuAmalanHarianSelawatViewPagerActivity.this)) setActivity(iBantuAmalanHarianSelawatViewPagerActivity.this);

        // get intent
        Intent intent = getIntent();

        // Create new fragment and transaction
        newFragment = iBantuAmalanHarianSelawatViewPagerFragment.newInstance(intent.getStringExtra("title"),
                intent.getStringExtra("ayat"),
                intent.getStringExtra("terjemahan"));

        // By this point the fragment has been built from the title, ayat and terjemahan extras in
        // that argument order. Any missing extra reaches it as null. Its class name serves as the
        // back-stack name.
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
