/*
 * Shows iBantuQiblatFragment in the inherited drawer layout and sets the activity title to
 * "Kiblat". The fragment interaction callbacks and onResume add no behaviour beyond the
 * superclass.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuQiblatFragment;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

public class iBantuQiblatActivity extends BaseActivity implements OnFragmentInteractionListener {

    private String provider;
    ProgressBar progressBar;
    TextView tv_loadingText;
    double lat, lng, alt;
    private boolean isLocationTracked = false;

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_i_bantu_qiblat, null, false);
        // Sets the activity's title text before the content is added to _drawer; the action bar
        // displays it if one is present.
        setTitle("Kiblat");
        _drawer.addView(contentView, 0);
        // Registers this instance with the inherited setActivity unless the activities collection
        // already contains it.
        if(!activities.contains(iBantuQiblatActivity.this)) setActivity(iBantuQiblatActivity.this);

        // Create new fragment and transaction
        newFragment = iBantuQiblatFragment.newInstance();
        // The fragment's class name is used as its back-stack name in replaceFragment.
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
