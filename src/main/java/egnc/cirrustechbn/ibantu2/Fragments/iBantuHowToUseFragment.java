/*
 * Shows a three-page swipeable guide in a ViewPager2, with a circle indicator that tracks the
 * current page. Each page is a ScreenSlidePageFragment, built from its position and the "first"
 * string taken from the host activity's intent. A view in the layout is hidden when the shared
 * database helper reports a first run. The host activity must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
package egnc.cirrustechbn.ibantu2.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.R;

import me.relex.circleindicator.CircleIndicator3;

public class iBantuHowToUseFragment extends Fragment {
    /**
     * getItemCount returns this value, so the pages are positions 0, 1 and 2.
     */
    private static final int NUM_PAGES = 3;
    View rootView;
    ViewPager2 viewPager;
    FragmentStateAdapter mpagerAdapter;
    CircleIndicator3 indicator;

    private OnFragmentInteractionListener mListener;
    View view_hideable;
    /**
     * Read once in onCreate and passed to every page. It stays "" unless the intent has a "first"
     * extra.
     */
    String first = "";

    public static iBantuHowToUseFragment newInstance() {
        iBantuHowToUseFragment fragment = new iBantuHowToUseFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, and in that case the "" default is
        // kept.
        if (requireActivity().getIntent().getStringExtra("first") != null){
            first = requireActivity().getIntent().getStringExtra("first");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_i_bantu_how_to_use, container, false);
        view_hideable = rootView.findViewById(R.id.view_hideable);

        // view_hideable is hidden only when isFirstRun returns true. Otherwise it keeps the
        // visibility set in the layout.
        if (iBantu.getDatabaseHelper().isFirstRun()){
            view_hideable.setVisibility(View.GONE);
        }


        viewPager = rootView.findViewById(R.id.vp_how_to_use);
        indicator = rootView.findViewById(R.id.indicator);



        // Uses the child fragment manager and this fragment's lifecycle, so the pages live inside
        // this fragment.
        mpagerAdapter = new ScreenSliderAdapter(getChildFragmentManager());
        viewPager.setAdapter(mpagerAdapter);
        indicator.setViewPager(viewPager);

        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener fails immediately.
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

    /**
     * An inner class, so that it can read first and this fragment's lifecycle.
     */
    private class ScreenSliderAdapter extends FragmentStateAdapter {
        public ScreenSliderAdapter(FragmentManager fm) {
            super(fm, iBantuHowToUseFragment.this.getLifecycle());
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // ViewPager2 creates pages on demand, so each page gets the value of first at the
            // moment it is built.
            return ScreenSlidePageFragment.newInstance(position, first);
        }

        @Override
        public int getItemCount() {
            return NUM_PAGES;
        }
    }
}
