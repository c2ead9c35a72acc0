/*
 * Hosts one selawat in a two-page ViewPager with a dot indicator. onCreate reads the title, the
 * ayat and the translation from the arguments. onCreateView hands them as an array to
 * CustomAmalanHarianSelawatViewPagerAdapter, and onResume sets the activity title. The pages are
 * children of this fragment, so the pager uses the child fragment manager.
 */
package egnc.cirrustechbn.ibantu2.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import egnc.cirrustechbn.ibantu2.CustomAdapters.CustomAmalanHarianSelawatViewPagerAdapter;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * Shows one selawat on two pages: its ayat, then its translation.
 */
public class iBantuAmalanHarianSelawatViewPagerFragment extends Fragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_AYAT = "ayat";
    private static final String ARG_TERJEMAHAN = "terjemahan";
    /**
     * All three stay null if the fragment was created without arguments; they are passed unchanged
     * to the pager adapter.
     */
    private String title, ayat, terjemahan;
    private OnFragmentInteractionListener mListener;
    View rootView;
    ViewPager viewPager;
    CircleIndicator indicator;

    public iBantuAmalanHarianSelawatViewPagerFragment() {
        // Required empty public constructor
    }

    public static iBantuAmalanHarianSelawatViewPagerFragment newInstance(String title, String ayat, String terjemahan) {
        iBantuAmalanHarianSelawatViewPagerFragment fragment = new iBantuAmalanHarianSelawatViewPagerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_AYAT, ayat);
        args.putString(ARG_TERJEMAHAN, terjemahan);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on each resume so the selawat title comes back when this screen is shown again
        // after another one changed it.
        requireActivity().setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            ayat = getArguments().getString(ARG_AYAT);
            terjemahan = getArguments().getString(ARG_TERJEMAHAN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_i_bantu_amalan_harian_selawat_view_pager, container, false);
        viewPager = rootView.findViewById(R.id.vp_selawat);
        indicator = rootView.findViewById(R.id.indicator);

        // Page order: index 0 is the ayat and index 1 the translation. The count passed to the
        // adapter is this array's length, 2.
        String[] pages = {ayat, terjemahan};
        // The child fragment manager is used because the pages are nested inside this fragment,
        // not added to the activity.
        viewPager.setAdapter(new CustomAmalanHarianSelawatViewPagerAdapter(getChildFragmentManager(),
                pages.length, title, pages));
        // Bound after the adapter is set, so the indicator shows one dot for each of the two
        // pages.
        indicator.setViewPager(viewPager);

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attach fail with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
