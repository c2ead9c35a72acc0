/*
 * Shows iBantuOpenSingletonPdfFileFromWebViewFragment, chosen by the "doa" extra. When the
 * launching intent carries a "share" key, it also turns on the inherited share option and records
 * the file name and directory to share. The navigation drawer then marks the pamphlets entry as
 * checked.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuOpenSingletonPdfFileFromWebViewFragment;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

public class iBantuOpenSingletonPdfFileFromWebViewActivity extends BaseActivity implements OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_i_bantu_open_singleton_pdf_file_from_web_view, null, false);
        _drawer.addView(contentView, 0);
        if(!activities.contains(iBantuOpenSingletonPdfFileFromWebViewActivity.this)) setActivity(iBantuOpenSingletonPdfFileFromWebViewActivity.this);

        // getExtras() returns null when the intent has no extras at all, so it is checked before
        // containsKey.
        if(getIntent().getExtras()!=null) {
            // Only the presence of the "share" key matters; its value is never read.
            if (getIntent().getExtras().containsKey("share")) {
                // LETAK SHARE BUTTON
                isShareAvailable = true;
                // The same "doa" extra is used twice: as the share directory here, and as the
                // fragment's category below.
                String doa = getIntent().getExtras().getString("doa");
                // A missing "filename" extra gives null, which is passed to setFileToShare as it
                // is.
                setFileToShare(getIntent().getExtras().getString("filename")); // filename
                setDirectory(doa); // directory/category
            }
        }

        // get intent
        Intent intent = getIntent();

        String category = intent.getStringExtra("doa");
        // Create new fragment and transaction
        newFragment = iBantuOpenSingletonPdfFileFromWebViewFragment.newInstance(category);
        String fragBackStackName = newFragment.getClass().getName();
        replaceFragment(newFragment,fragBackStackName);

        // Marks the pamphlets entry as the selected item in the navigation drawer.
        _nvDrawer.setCheckedItem(R.id.btn_pamphlets);

    }

    @Override
    public void onFragmentInteraction(String item) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
