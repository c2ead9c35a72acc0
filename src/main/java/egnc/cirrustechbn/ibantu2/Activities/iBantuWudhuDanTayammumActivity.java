/*
 * Hosts the wudhu and tayammum screen inside the drawer it inherits: onCreate inflates the
 * activity layout and inserts it at index 0 of _drawer. It registers the activity through
 * setActivity only when the shared activities collection does not already hold it. It then shows a
 * new iBantuWudhuDanTayammumFragment, using that fragment's class name as the back-stack name.
 * Both fragment interaction callbacks do nothing.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuWudhuDanTayammumFragment;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

public class iBantuWudhuDanTayammumActivity extends BaseActivity implements OnFragmentInteractionListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_i_bantu_wudhu_dan_tayammum, null, false);
        _drawer.addView(v, 0);

        if (!activities.contains(this))
        {
            setActivity(this);
        }

        newFragment = iBantuWudhuDanTayammumFragment.newInstance();
        String backStateName = newFragment.getClass().getName();
        replaceFragment(newFragment, backStateName);
    }

    @Override
    public void onFragmentInteraction(String item)
    {

    }

    @Override
    public void onFragmentInteraction(Uri uri)
    {

    }
}
