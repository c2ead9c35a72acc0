package egnc.cirrustechbn.ibantu2.Activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuHowToUseFragment;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

/**
 * How-to-use screen that shows iBantuHowToUseFragment inside the BaseActivity drawer. The splash
 * starts it with the "first" extra on first run.
 */
public class iBantuHowToUseActivity extends BaseActivity implements OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_i_bantu_how_to_use, null, false);
        // The fragment is not yet on screen when onResume updates the title, so it is set here.
        setTitle(R.string.how_to_use_main_title);
        _drawer.addView(contentView, 0);
        if(!activities.contains(iBantuHowToUseActivity.this)) setActivity(iBantuHowToUseActivity.this);

        newFragment = iBantuHowToUseFragment.newInstance();
        String fragBackStackName = newFragment.getClass().getName();
        replaceFragment(newFragment, fragBackStackName);
    }

    @Override
    public void onFragmentInteraction(String item) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
