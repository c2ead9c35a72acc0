package egnc.cirrustechbn.ibantu2.Interfaces;

import android.net.Uri;

/**
 * Implemented by the activities that host the app's fragments, so a fragment can hand an item or
 * a Uri back to its activity.
 */
public interface OnFragmentInteractionListener {
    void onFragmentInteraction(String item);

    void onFragmentInteraction(Uri uri);
}
