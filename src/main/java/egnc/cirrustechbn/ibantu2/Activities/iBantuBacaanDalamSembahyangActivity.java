/*
 * Hosts iBantuBacaanDalamSembahyangFragment with the inherited audio option turned on. It maps
 * item labels sent by the fragment to raw audio resources, stored in the inherited resId. The
 * value 1 is the reset value, set at creation and again on the "reset" message.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuBacaanDalamSembahyangFragment;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

public class iBantuBacaanDalamSembahyangActivity extends BaseActivity implements OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_i_bantu_bacaan_dalam_sembahyang, null, false);
        _drawer.addView(contentView, 0);
        // Turns on the inherited audio flag and starts resId at 1, the same value the "reset"
        // message restores.
        isAudioAvailable = true;
        resId = 1;
        if(!activities.contains(iBantuBacaanDalamSembahyangActivity.this)) setActivity(iBantuBacaanDalamSembahyangActivity.this);

        // Create new fragment and transaction
        newFragment = iBantuBacaanDalamSembahyangFragment.newInstance();
        String fragBackStackName = newFragment.getClass().getName();
        replaceFragment(newFragment,fragBackStackName);
    }

    @Override
    public void onFragmentInteraction(String item) {

        // enableAudioIcon is called before the switch, so it runs for every message, including
        // "reset" and labels that match no case.
        enableAudioIcon();

        // Labels must match exactly, apostrophes included. For example, "Sujud" selects
        // R.raw.bacaan_doa_sujud, while an unlisted label leaves resId at its previous value.
        switch(item){
            case "reset":
                resId = 1;break;
            case "Bacaan Ruku'":
                resId = R.raw.bacaan_ruku;break;
            case "I'tidal":
                resId = R.raw.bacaan_itidal;break;
            case "Sujud":
                resId = R.raw.bacaan_doa_sujud;break;
            case "Duduk Antara Dua Sujud":
                resId = R.raw.bacaan_duduk_antara_dua_sujud;break;
        }

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
