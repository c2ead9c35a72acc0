/*
 * Sets up the prayer-intention list screen: its layout is inflated without a parent and added to
 * the shared drawer, the instance is registered once, and the intention list fragment is placed
 * under its class name as tag. Unlike the recitation screens it leaves isAudioAvailable and resId
 * untouched.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuBacaanDalamSembahyangNiatListFragment;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

/**
 * Shows the list of prayer intentions inside the drawer layout.
 */
public class BacaanDalamSembahyangNiatListActivity extends BaseActivity
                                    implements OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LayoutInflater inflater =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View activityView = inflater.inflate(R.layout.activity_bacaan_dalam_sembahyang_niat_list, null, false);

        _drawer.addView(activityView, 0);

        // The contains check keeps setActivity from being called for an instance already held in
        // activities.
        if(!activities.contains(this))
            setActivity(this);

        newFragment = iBantuBacaanDalamSembahyangNiatListFragment.newInstance();
        String fragmentTag = newFragment.getClass().getName();
        replaceFragment(newFragment,fragmentTag);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onFragmentInteraction(String key) {

    }
}
