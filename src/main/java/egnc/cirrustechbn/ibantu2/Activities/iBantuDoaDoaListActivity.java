/*
 * Shows iBantuDoaDoaListFragment for the item named by the "doa" string extra of the launching
 * intent. The fragment is placed in the inherited drawer layout. Both interaction callbacks are
 * empty.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuDoaDoaListFragment;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

public class iBantuDoaDoaListActivity extends BaseActivity implements OnFragmentInteractionListener  {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_i_bantu_doa_doa_list, null, false);
        // Content is added at index 0 of _drawer, and the instance is registered unless activities
        // already contains it.
        _drawer.addView(contentView, 0);
        if(!activities.contains(iBantuDoaDoaListActivity.this)) setActivity(iBantuDoaDoaListActivity.this);

        // get intent
        Intent intent = getIntent();

        // get and store values from intent
        String doa = intent.getStringExtra("doa");

        // Create new fragment and transaction
        newFragment = iBantuDoaDoaListFragment.newInstance(doa);
        // If the "doa" extra is absent, null is what reached newInstance. The fragment's class
        // name serves as the back-stack name.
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
