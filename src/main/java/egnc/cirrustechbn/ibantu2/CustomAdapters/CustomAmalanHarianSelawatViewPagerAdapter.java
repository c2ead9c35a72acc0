/*
 * Pages through selawat texts, building each page as a new iBantuAmalanHarianSelawatFragment from
 * the shared title, the text at that index and the index itself. The page count comes from numTabs
 * and not from the array length, so numTabs must not exceed selawat.length.
 */
package egnc.cirrustechbn.ibantu2.CustomAdapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuAmalanHarianSelawatFragment;

public class CustomAmalanHarianSelawatViewPagerAdapter extends FragmentStatePagerAdapter
{
    String[] items;
    int numTabs;
    String selawatTitle;

    public CustomAmalanHarianSelawatViewPagerAdapter(FragmentManager supportFragmentManager, int numTabs,
                                                     String title, String[] selawat)
    {
        // With this behavior only the current page's fragment is moved to the resumed state.
        super(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.numTabs = numTabs;
        items = selawat;
        selawatTitle = title;
    }

    @Override
    public Fragment getItem(int position)
    {
        return iBantuAmalanHarianSelawatFragment.newInstance(selawatTitle, items[position], position);
    }

    @Override
    public int getCount()
    {
        return numTabs;
    }
}
