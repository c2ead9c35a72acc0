/*
 * Renders one page of a selawat for the pager. newInstance packs the title, the text and the page
 * position into the arguments, and onCreate copies them into fields. onCreateView fills both text
 * views and picks the font by position. The host context must implement
 * OnFragmentInteractionListener or attaching throws.
 */
package egnc.cirrustechbn.ibantu2.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.R;

/**
 * One page of a selawat: its title and one text, the ayat (position 0, Arabic font) or the
 * translation (any other position, translation font).
 */
public class iBantuAmalanHarianSelawatFragment extends Fragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_TEXT = "text";
    private static final String ARG_POSITION = "position";
    private String title, text;
    /**
     * Only 0 counts as the ayat page. A missing argument also reads as 0 through getInt, and so
     * renders with the Arabic font.
     */
    private int position;
    private OnFragmentInteractionListener mListener;
    View rootView;

    public iBantuAmalanHarianSelawatFragment() {
        // Required empty public constructor
    }

    public static iBantuAmalanHarianSelawatFragment newInstance(String title, String text, int position) {
        iBantuAmalanHarianSelawatFragment fragment = new iBantuAmalanHarianSelawatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_TEXT, text);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            text = getArguments().getString(ARG_TEXT);
            position = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_i_bantu_amalan_harian_selawat, container, false);
        TextView tv_title = rootView.findViewById(R.id.tv_title);
        TextView tv_text = rootView.findViewById(R.id.tv_text);

        tv_title.setText(title);
        tv_text.setText(text);
        // Example: in the two-page selawat pager, page 0 (the ayat) gets the traditional Arabic
        // font and page 1 (the translation) gets the translation font.
        if (position == 0) {
            iBantu.applyTraditionalArabicFont(requireContext(), tv_text);
        } else {
            iBantu.applyTerjemahanFont(tv_text);
        }

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host without the listener interface makes attach fail with a RuntimeException.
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
