/*
 * Maps each pager position to a JSON file path and builds an iBantuDoaDoaPagesFragment from the
 * position and that path. Position 0 reads doa_pilihan.json and position 1 reads doa_sakit.json.
 */
package egnc.cirrustechbn.ibantu2.CustomAdapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuDoaDoaPagesFragment;

public class CustomDoaDoaViewPagerAdapter extends FragmentPagerAdapter
{
    int numTabs;

    public CustomDoaDoaViewPagerAdapter(FragmentManager supportFragmentManager, int tabCount)
    {
        super(supportFragmentManager);
        this.numTabs = tabCount;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Positions above 1 have no case and keep this initial value.
        String filename = "";
        switch (position)
        {
            case 0:
                filename = "jsonfiles/doa_pilihan.json";
                break;
            case 1:
                filename = "jsonfiles/doa_sakit.json";
                break;
        }
        return iBantuDoaDoaPagesFragment.newInstance(position, filename);
    }

    @Override
    public int getCount()
    {
        return numTabs;
    }
}
