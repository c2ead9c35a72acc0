/*
 * Shows the doa screen. onCreateView loads the processed background into the root layout, adds two
 * tabs and links them to a ViewPager whose CustomDoaDoaViewPagerAdapter takes the tab count as its
 * page count. Two listeners keep the tabs and the pages in step both ways. The title is set at
 * creation and on every resume, and onButtonPressed forwards a Uri to the host listener while
 * attached.
 */
package egnc.cirrustechbn.ibantu2.Fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;

import egnc.cirrustechbn.ibantu2.CustomAdapters.CustomDoaDoaViewPagerAdapter;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.R;

/**
 * Shows the two doa pages (doa pilihan, doa sakit) in a pager, each page's name on a tab above it.
 */
public class iBantuDoaDoaFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    View rootView;
    TabLayout tabLayout;
    ViewPager viewPager;
    LinearLayout ll_background;

    public iBantuDoaDoaFragment() {
        // Required empty public constructor
    }

    public static iBantuDoaDoaFragment newInstance() {
        return new iBantuDoaDoaFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on each resume so the doa title comes back when this screen is shown again.
        requireActivity().setTitle(R.string.doa_main_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also set at creation, so the title is in place before the first resume.
        requireActivity().setTitle(R.string.doa_main_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_i_bantu_doa_doa, container, false);
        tabLayout = rootView.findViewById(R.id.tab_doa);
        viewPager = rootView.findViewById(R.id.vp_doa);
        ll_background = rootView.findViewById(R.id.ll_background);

        // Glide.with(activity) ties the load to the activity's lifecycle; the transformed drawable
        // is delivered to the target below.
        Glide.with(requireActivity())
                .load(R.drawable.app_main_background_color)
                .transform(new iBantu.MyTransformation(getActivity()))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The processed drawable becomes the root layout's background once it is
                        // ready.
                        ll_background.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

        // One tab per page, in the adapter's order: doa_pilihan.json, then doa_sakit.json.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.doa_tab_pilihan));
        // The adapter takes its page count from the tabs, so each tab added here needs a page the
        // adapter can supply.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.doa_tab_sakit));

        // Child fragment manager, as the pages live inside this fragment.
        viewPager.setAdapter(new CustomDoaDoaViewPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount()));
        // Swiping to a page selects the tab at the same index.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Selecting a tab moves the pager to that page. Together with the listener above, tabs and
        // pages stay in step both ways.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        // mListener is null before attach and after detach, so a call made then does nothing.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            // A host that does not implement the listener makes attach fail with a
            // RuntimeException.
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, which makes onButtonPressed a no-op from then on.
        mListener = null;
    }
}
