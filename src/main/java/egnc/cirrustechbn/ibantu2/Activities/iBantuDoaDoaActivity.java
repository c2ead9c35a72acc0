/*
 * Hosts iBantuDoaDoaFragment inside the inherited drawer layout. Its fragment interaction
 * callbacks are empty, so fragment messages are ignored here.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuDoaDoaFragment;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

public class iBantuDoaDoaActivity extends BaseActivity implements OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_i_bantu_doa_doa, null, false);
        // Inserts the inflated content as the first child of the inherited _drawer.
        _drawer.addView(contentView, 0);
        if(!activities.contains(iBantuDoaDoaActivity.this)) setActivity(iBantuDoaDoaActivity.this);

        // Create new fragment and transaction
        newFragment = iBantuDoaDoaFragment.newInstance();
        // The fragment's class name is reused as the back-stack name when replaceFragment installs
        // it.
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
