/*
 * Hosts iBantuAmalanHarianFragment inside the drawer layout inherited from BaseActivity. Both
 * fragment interaction callbacks are empty, so messages from the fragment have no effect here.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuAmalanHarianFragment;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

public class iBantuAmalanHarianActivity extends BaseActivity implements OnFragmentInteractionListener {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_i_bantu_amalan_harian, null, false);
        // Content is inflated without a parent and added as child 0 of the inherited _drawer, the
        // same pattern the other screens in this package use.
        _drawer.addView(contentView, 0);
        // The activities check stops this instance from being registered twice through
        // setActivity.
        if(!activities.contains(iBantuAmalanHarianActivity.this)) setActivity(iBantuAmalanHarianActivity.this);

        // Create new fragment and transaction
        newFragment = iBantuAmalanHarianFragment.newInstance();
        // The fragment's class name doubles as the back-stack name passed to replaceFragment.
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
