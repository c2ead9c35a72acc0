/*
 * Hosts iBantuSembahyangPesakitFragment inside the inherited drawer layout. Fragment interaction
 * callbacks are empty, and the configuration override only defers to the superclass.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuSembahyangPesakitFragment;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

public class iBantuSembahyangPesakitActivity extends BaseActivity implements OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_i_bantu_sembahyang_pesakit, null, false);
        // Adds the inflated content as child 0 of _drawer, then registers the instance through
        // setActivity unless it is already listed.
        _drawer.addView(contentView, 0);
        if(!activities.contains(iBantuSembahyangPesakitActivity.this)) setActivity(iBantuSembahyangPesakitActivity.this);

        // Create new fragment and transaction
        newFragment = iBantuSembahyangPesakitFragment.newInstance();
        // The fragment's class name doubles as the back-stack name passed to replaceFragment.
        String fragBackStackName = newFragment.getClass().getName();
        replaceFragment(newFragment,fragBackStackName);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The platform calls this only for configuration changes the manifest declares as handled
        // by the activity. For other changes the activity is recreated instead.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onFragmentInteraction(String item) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
