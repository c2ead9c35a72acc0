/*
 * Supplies the pages of a ViewPager2: one page per district name, each an
 * iBantuMainViewPagerFragment built from that name, its position and the two date strings. The
 * page count and each page's name both come from districtNamesArray, so the two stay in step.
 */
package egnc.cirrustechbn.ibantu2.CustomAdapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuMainViewPagerFragment;
import egnc.cirrustechbn.ibantu2.Objects.WaktuSembahyangObject;

import java.util.ArrayList;

public class iBantuMainFragmentAdapter extends FragmentStateAdapter {

    Context context;
    ArrayList<String> districtNamesArray;
    ArrayList<WaktuSembahyangObject> arrayObject;
    private String dateMasihi;
    private String dateHijrah;

    public iBantuMainFragmentAdapter(Context context, FragmentManager fm, ArrayList<String> districtNamesArray,
                                     ArrayList<WaktuSembahyangObject> arrayObject, String dateMasihi,
                                     String dateHijrah, Lifecycle lifecycle) {
        super(fm, lifecycle);
        this.context = context;
        this.districtNamesArray = districtNamesArray;
        this.arrayObject = arrayObject;
        this.dateMasihi = dateMasihi;
        this.dateHijrah = dateHijrah;
    }

    @Override
    public Fragment createFragment(int position) {
        // Every page gets the same two dates; only the district name and position differ between
        // pages.
        return iBantuMainViewPagerFragment.newInstance(districtNamesArray.get(position), position, dateMasihi, dateHijrah);
    }

    @Override
    public int getItemCount() {
        // The page count equals the number of names, so an empty list shows no pages.
        return districtNamesArray.size();
    }
}
