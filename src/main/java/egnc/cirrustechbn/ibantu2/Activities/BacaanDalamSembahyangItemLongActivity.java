/*
 * Shows one prayer recitation chosen by the "category" intent extra, which holds a PDF asset path.
 * onCreate mounts the layout in the drawer like the list screens, maps that path either to a raw
 * audio resource in resId or to isAudioAvailable being false, then builds the detail fragment from
 * the "category" and "type" extras.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuBacaanDalamSembahyangLongFragment;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

/**
 * Shows a single recitation and picks the matching audio for its category,
 * if there is one.
 */
public class BacaanDalamSembahyangItemLongActivity extends BaseActivity
                                    implements OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LayoutInflater inflater =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View activityView = inflater.inflate(R.layout.activity_bacaan_dalam_sembahyang_item_long, null, false);

        _drawer.addView(activityView, 0);

        if(!activities.contains(this))
            setActivity(this);

        // Starts true; only the three doa categories without a recording switch it off, and those
        // leave resId untouched.
        isAudioAvailable = true;

        String category = getIntent().getStringExtra("category");

        // A missing extra makes category null, and the switch then throws NullPointerException; an
        // unlisted path leaves resId unchanged with audio still on. Example:
        // "pdf/erti_doa_qunut.pdf" selects R.raw.bacaan_doa_qunut.
        switch (category){
            case "pdf/erti_alfatihah.pdf":
                resId = R.raw.bacaan_surah_al_fatihah;
                break;
            case "pdf/erti_tahiyat_awal.pdf":
                resId = R.raw.bacaan_tahiyat_awal;
                break;
            case "pdf/erti_tahiyat_akhir.pdf":
                resId = R.raw.bacaan_tahiyat_akhir;
                break;
            case "pdf/erti_doa_sembahyang_dhuha.pdf":
                isAudioAvailable = false;
                break;
            case "pdf/erti_doa_qunut.pdf":
                resId = R.raw.bacaan_doa_qunut;
                break;
            case "pdf/erti_doa_sembahyang_hajat.pdf":
                isAudioAvailable = false;
                break;
            case "pdf/erti_doa_sembahyang_tahajjud.pdf":
                isAudioAvailable = false;
                break;
        }


        String type = getIntent().getStringExtra("type");
        // The category extra is read again here, giving the same string the switch used.
        newFragment = iBantuBacaanDalamSembahyangLongFragment.newInstance(getIntent().getStringExtra("category"),type);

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
