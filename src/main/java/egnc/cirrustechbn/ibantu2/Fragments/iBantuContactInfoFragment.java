/*
 * Shows the contact info layout. Beyond inflating it, the code only requires the host to implement
 * OnFragmentInteractionListener in onAttach and clears that reference in onDetach.
 */
package egnc.cirrustechbn.ibantu2.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

/**
 * Contact info screen: its title and text come from string resources in the layout.
 */
public class iBantuContactInfoFragment extends Fragment {
    private OnFragmentInteractionListener mListener;

    public iBantuContactInfoFragment() {
    }

    public static iBantuContactInfoFragment newInstance() {
        iBantuContactInfoFragment fragment = new iBantuContactInfoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_i_bantu_contact_info, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            // The host must implement the listener; any other context makes attach throw a
            // RuntimeException that names it.
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment holds no reference to the activity.
        mListener = null;
    }
}
