/*
 * Shows the niat sembahyang category list over a background processed by Glide. onCreateView loads
 * the background drawable through iBantu.MyTransformation into a target that sets it on the root
 * layout. It then fills a ListView from niat_titles and keeps niat_files, so onItemClick can send
 * the matching asset path to BacaanDalamSembahyangItemListActivity in the "niat" extra. The title
 * is set both at creation and on every resume.
 */
package egnc.cirrustechbn.ibantu2.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import egnc.cirrustechbn.ibantu2.Activities.BacaanDalamSembahyangItemListActivity;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.R;

/**
 * Lists the niat categories (fardhu, jama', sunat). A tap opens that category's niat list, whose
 * JSON asset path goes in the "niat" extra.
 */
public class iBantuBacaanDalamSembahyangNiatListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private OnFragmentInteractionListener mListener;
    View rootView;
    LinearLayout ll_background;
    ListView lv_niat;
    /**
     * Filled in onCreateView, and onItemClick indexes it by row, so it needs at least as many
     * entries as niat_titles has rows.
     */
    String[] niatFiles;

    public iBantuBacaanDalamSembahyangNiatListFragment() {
        // Required empty public constructor
    }

    public static iBantuBacaanDalamSembahyangNiatListFragment newInstance() {
        return new iBantuBacaanDalamSembahyangNiatListFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on each resume so the title comes back when the user returns from the opened
        // niat list.
        requireActivity().setTitle(R.string.niat_sembahyang);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also set at creation, so the title is in place before the first resume.
        requireActivity().setTitle(R.string.niat_sembahyang);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_i_bantu_bacaan_dalam_sembahyang_niat_list, container, false);

        // background
        ll_background = rootView.findViewById(R.id.ll_background);
        // Glide.with(activity) ties the request to the activity's lifecycle rather than to this
        // fragment's view.
        Glide.with(requireActivity())
                .load(R.drawable.app_main_background_color)
                .transform(
                        new iBantu.MyTransformation(getActivity())
                )
                .into(new CustomTarget<Drawable>() {
                    // Nothing to release here: when the load is cleared, whatever background
                    // ll_background already has is left as it is.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The transformed drawable replaces the layout's background once Glide
                        // delivers it.
                        ll_background.setBackground(resource);
                    }
                });

        // The titles and the asset paths are parallel arrays: row i opens niatFiles[i].
        niatFiles = getResources().getStringArray(R.array.niat_files);
        lv_niat = rootView.findViewById(R.id.lv_niat);
        // Each row is inflated from niat_header_expandable_list_view, with its title placed in the
        // tv_title view of that layout.
        lv_niat.setAdapter(new ArrayAdapter<>(requireActivity(), R.layout.niat_header_expandable_list_view,
                R.id.tv_title, getResources().getStringArray(R.array.niat_titles)));
        lv_niat.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), BacaanDalamSembahyangItemListActivity.class);
        // Example: tapping row 1 sends niatFiles[1] as the "niat" extra. The new screen is started
        // from the host activity.
        intent.putExtra("niat", niatFiles[position]);
        requireActivity().startActivity(intent);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host without the listener interface makes attach fail with a RuntimeException naming
        // the host.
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
