/*
 * Sets up the prayer-recitation list screen on top of BaseActivity: its layout is inflated and put
 * into the shared drawer, the instance is registered once, audio is flagged as available, and the
 * list fragment is placed with replaceFragment.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuBacaanDalamSembahyangListFragment;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

/**
 * Shows the list of recitations said during prayer inside the drawer layout.
 */
public class BacaanDalamSembahyangItemListActivity extends BaseActivity
                                    implements OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LayoutInflater inflater =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View activityView = inflater.inflate(R.layout.activity_bacaan_dalam_sembahyang_item_list, null, false);

        // Index 0 inserts the content as the drawer's first child, ahead of views already there.
        _drawer.addView(activityView, 0);

        if(!activities.contains(this))
            setActivity(this);

        isAudioAvailable = true;
        resId = 1;

        newFragment = iBantuBacaanDalamSembahyangListFragment.newInstance();
        String fragmentTag = newFragment.getClass().getName();
        replaceFragment(newFragment,fragmentTag);

    }

    /**
     * Both callbacks are empty, so interactions reported by the fragment have no effect here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onFragmentInteraction(String key) {

    }
}
