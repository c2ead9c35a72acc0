/*
 * Builds up to two pages of iBantuOpenPdfFileFromWebViewFragment, each given the category and the
 * name at its position. Page 0 receives subCategory and page 1 the category itself. arrayList
 * holds just those two names, so the tab count must stay at 2 or below.
 */
package egnc.cirrustechbn.ibantu2.CustomAdapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuOpenPdfFileFromWebViewFragment;

import java.util.ArrayList;

public class CustomBacaanDalamSembahyangLongViewPagerAdapter extends FragmentPagerAdapter
{
    int mNumOfTabs;
    private final String category;
    ArrayList<String> arrayList = new ArrayList<>();

    public CustomBacaanDalamSembahyangLongViewPagerAdapter(FragmentManager fm, int numTabs, String title,
                                                           String passedCategory, String subCategory)
    {
        super(fm);
        this.mNumOfTabs = numTabs;
        this.category = passedCategory;

        // Order matters: index 0 is subCategory and index 1 is the category, matching the pager
        // positions.
        arrayList.add(subCategory);
        arrayList.add(this.category);
    }

    @Override
    public Fragment getItem(int position)
    {
        return iBantuOpenPdfFileFromWebViewFragment.newInstance(category, arrayList.get(position));
    }

    @Override
    public int getCount()
    {
        return mNumOfTabs;
    }
}
