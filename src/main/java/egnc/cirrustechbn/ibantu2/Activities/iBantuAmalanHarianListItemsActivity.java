/*
 * Shows iBantuAmalanHarianListItemsFragment for a single category. The "category" string extra
 * from the launching intent is passed straight to the fragment, which is placed in the inherited
 * drawer layout. Both interaction callbacks are empty.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuAmalanHarianListItemsFragment;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

public class iBantuAmalanHarianListItemsActivity extends BaseActivity implements OnFragmentInteractionListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_i_bantu_amalan_harian_list_items, null, false);
        // Adds the inflated content as the first child of the inherited _drawer, then registers
        // the instance unless it is already in activities.
        _drawer.addView(contentView, 0);
        if(!activities.contains(iBantuAmalanHarianListItemsActivity.this)) setActivity(iBantuAmalanHarianListItemsActivity.this);

        // get intent
        Intent intent = getIntent();

        // get and store values from intent
        String category = intent.getStringExtra("category");

        // Create new fragment and transaction
        newFragment = iBantuAmalanHarianListItemsFragment.newInstance(category);
        // If the launching intent lacks the "category" extra, getStringExtra returns null, and
        // that null is passed unchanged to newInstance.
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
