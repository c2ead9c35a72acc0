/*
 * Holds one long recitation in a two-page ViewPager with a dot indicator. onCreate reads the
 * category and the type from the arguments. onCreateView passes both to
 * CustomBacaanDalamSembahyangLongViewPagerAdapter with a fixed page count of 2. The host must
 * implement OnFragmentInteractionListener or attaching throws.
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

import egnc.cirrustechbn.ibantu2.CustomAdapters.CustomBacaanDalamSembahyangLongViewPagerAdapter;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * Shows a long recitation on two pages: the text PDF (type), then its translation PDF (category).
 */
public class iBantuBacaanDalamSembahyangLongFragment extends Fragment {

    private static final String ARG_CATEGORY = "category";
    private static final String ARG_TYPE = "type";
    /**
     * Both stay null when no arguments were given, and are handed to the adapter as they are.
     */
    private String category, type;
    private OnFragmentInteractionListener mListener;
    View rootView;
    ViewPager viewPager;
    CircleIndicator indicator;

    public iBantuBacaanDalamSembahyangLongFragment() {
        // Required empty public constructor
    }

    public static iBantuBacaanDalamSembahyangLongFragment newInstance(String category, String type) {
        iBantuBacaanDalamSembahyangLongFragment fragment = new iBantuBacaanDalamSembahyangLongFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getString(ARG_CATEGORY);
            type = getArguments().getString(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain vp_bacaan and indicator, since both are used without a null
        // check.
        rootView = inflater.inflate(R.layout.fragment_i_bantu_bacaan_dalam_sembahyang_long, container, false);
        viewPager = rootView.findViewById(R.id.vp_bacaan);
        indicator = rootView.findViewById(R.id.indicator);

        // No title is passed: each page names the screen from the category.
        viewPager.setAdapter(new CustomBacaanDalamSembahyangLongViewPagerAdapter(getChildFragmentManager(),
                2, null, category, type));
        // Bound after the adapter is set, so the indicator draws a dot for each of the two pages.
        indicator.setViewPager(viewPager);

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            // Attach fails with a RuntimeException when the host lacks the listener interface.
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the detached fragment keeps no reference to its former host.
        super.onDetach();
        mListener = null;
    }
}
