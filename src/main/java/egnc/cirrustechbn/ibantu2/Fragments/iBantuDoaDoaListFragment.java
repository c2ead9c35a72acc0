/*
 * Shows one category of doa as an expandable list, with a rendered background, and sets the
 * activity title for that category. onCreate turns the category key into a title. onCreateView
 * loads the background with Glide and then calls determineJsonFilesToParse, which turns the same
 * key into an asset path and posts the load to the UI thread. updateAdapter then parses the JSON
 * into arrayList, builds the adapter and registers onGroupExpand, which keeps at most one group
 * open. The host activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
package egnc.cirrustechbn.ibantu2.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import egnc.cirrustechbn.ibantu2.CustomAdapters.iBantuDoaDoaExpandableListViewAdapter;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Objects.DoaDoaObjects;
import egnc.cirrustechbn.ibantu2.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class iBantuDoaDoaListFragment extends Fragment implements ExpandableListView.OnGroupExpandListener {

    /**
     * Bundle key under which newInstance stores the category and onCreate reads it back.
     */
    private static final String ARG_CATEGORY = "param1";
    private String mCategory;
    private OnFragmentInteractionListener mListener;
    View rootView;
    ExpandableListView exp_lv;
    iBantuDoaDoaExpandableListViewAdapter adapter;
    /**
     * Filled by parseJsonString and handed to the adapter in updateAdapter.
     */
    ArrayList<DoaDoaObjects> arrayList = new ArrayList<>();
    /**
     * Stays null when the category matches no case, and then no load is scheduled.
     */
    String jsonFile;
    /**
     * Stays "" for an unknown category. onCreate skips the title in that case, but onResume still
     * applies it.
     */
    String title = "";
    LinearLayout ll_background;

    public iBantuDoaDoaListFragment() {
        // Required empty public constructor
    }

    /**
     * category is the category key. Only the eight "_main" keys handled in onCreate and
     * determineJsonFilesToParse produce a title and a list.
     */
    public static iBantuDoaDoaListFragment newInstance(String category) {
        iBantuDoaDoaListFragment fragment = new iBantuDoaDoaListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Applies the title again on every resume, such as returning to this fragment. Unlike
        // onCreate there is no empty check, so an unknown category sets an empty title here.
        requireActivity().setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategory = getArguments().getString(ARG_CATEGORY);

            // Reset before the switch so that a key matching no case leaves the title empty.
            title = "";

            // A switch on a String dereferences it, so category must be non-null whenever arguments
            // are present.
            switch (mCategory) {
                case "amalan_ketika_sakit_main":
                    title = "Lain-Lain Amalan Ketika Sakit";
                    break;
                case "apabila_sakit_main":
                    title = "Doa Apabila Sakit";
                    break;
                case "merawat_sakit_di_bahagian_kepala_main":
                    title = "Doa Merawat Sakit Di Bahagian Kepala Dan Anggota Badan";
                    break;
                case "merawat_penyakit_ringan_main":
                    title = "Doa Merawat Penyakit Ringan";
                    break;
                case "merawat_jenis_penyakit_main":
                    title = "Doa Merawat Jenis Penyakit";
                    break;
                case "merawat_kecederaan_main":
                    title = "Doa Merawat Kecederaan";
                    break;
                case "ibu_bersalin_main":
                    title = "Doa Untuk Ibu Bersalin";
                    break;
                case "ketika_makan_ubat_main":
                    title = "Doa Ketika Makan Ubat";
                    break;
            }

            // Only a matched category changes the activity title.
            if (!title.equals("")) {
                requireActivity().setTitle(title);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_i_bantu_doa_doa_list, container, false);






        exp_lv = rootView.findViewById(R.id.lv_doa_sakit);
        ll_background = rootView.findViewById(R.id.ll_background);


        // Loads the background drawable asynchronously, applies iBantu.MyTransformation, and hands
        // the result to the target below. The target sets it on ll_background, so ll_background
        // must already be looked up.
        Glide.with(requireActivity())
                .load(R.drawable.app_main_background_color)
                .transform(new iBantu.MyTransformation(getActivity()))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ll_background.setBackground(resource);
                    }

                    // Nothing is done when Glide clears the load, so the last background set stays
                    // on the layout.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });



        // Depends on mCategory having been set in onCreate.
        determineJsonFilesToParse();



        return rootView;
    }

    /**
     * Uses the same eight keys as onCreate, so adding a category means adding a case in both
     * switches.
     */
    private void determineJsonFilesToParse() {
        switch (mCategory){
            case "amalan_ketika_sakit_main":
                jsonFile = "jsonfiles/doa_amalan_ketika_sakit.json";
                break;
            case "apabila_sakit_main":
                jsonFile = "jsonfiles/doa_apabila_sakit.json";
                break;
            case "merawat_sakit_di_bahagian_kepala_main":
                jsonFile = "jsonfiles/doa_merawat_sakit_di_bahagian_kepala.json";
                break;
            case "merawat_penyakit_ringan_main":
                jsonFile = "jsonfiles/doa_merawat_penyakit_ringan.json";
                break;
            case "merawat_jenis_penyakit_main":
                jsonFile = "jsonfiles/doa_merawat_jenis_penyakit.json";
                break;
            case "merawat_kecederaan_main":
                jsonFile = "jsonfiles/doa_merawat_kecederaan.json";
                break;
            case "ibu_bersalin_main":
                jsonFile = "jsonfiles/doa_ibu_bersalin.json";
                break;
            case "ketika_makan_ubat_main":
                jsonFile = "jsonfiles/doa_ketika_makan_ubat.json";
                break;
        }

        // jsonFile is null when no case matched, and then the list stays empty.
        if (jsonFile != null){
            // The worker thread only posts to the UI thread. Reading the asset, parsing and
            // building the adapter all run on the main thread after onCreateView returns, and only
            // while the fragment is still attached.
            Activity activity = requireActivity();
            // A new single-thread executor is made for each call. shutdown right after execute
            // still lets the queued task run, and then the thread ends.
            ExecutorService service = Executors.newSingleThreadExecutor();
            service.execute(() -> activity.runOnUiThread(() -> {
                // requireContext would throw once the fragment is detached, which is why isAdded
                // is checked first.
                if (isAdded()) updateAdapter(iBantu.loadJSONFromAsset(requireContext(), jsonFile));
            }));
            service.shutdown();
        }
    }

    /**
     * Clears arrayList first, as the view is made again when it comes back from the back stack.
     * Every entry needs "title" and "type". An entry with "jawi" also needs "terjemahan". Any other
     * entry needs "url" and "erti_url".
     */
    private void parseJsonString(String jsonString) {
        arrayList.clear();
        try {
            // Input that is not a JSON array throws here. arrayList has already been cleared, so
            // the list then shows nothing.
            JSONArray jsonArray = new JSONArray(jsonString);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DoaDoaObjects da = new DoaDoaObjects();
                da.setTitle(jsonObject.getString("title"));
                da.setType(jsonObject.getString("type"));

                // "jawi" decides the kind of entry. For example, an entry with "jawi" but no
                // "terjemahan" makes getString throw, and the catch keeps only the entries parsed
                // before it.
                if (jsonObject.has("jawi")){
                    da.setJawi(jsonObject.getString("jawi"));
                    da.setTerjemahan(jsonObject.getString("terjemahan"));
                }else{
                    da.setUrl(jsonObject.getString("url"));
                    da.setUrlErti(jsonObject.getString("erti_url"));
                }

                arrayList.add(da);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the uri to the host only while attached, since onDetach sets mListener to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity is cast to the listener, so attaching to any other kind of context
        // fails at once.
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
     * Must run on the main thread, after onCreateView has set exp_lv. Each call builds a new
     * adapter over the freshly parsed arrayList and registers this fragment for group expansion.
     */
    public void updateAdapter(String jsonstring){
        parseJsonString(jsonstring);
        adapter = new iBantuDoaDoaExpandableListViewAdapter(requireContext(), arrayList);
        exp_lv.setAdapter(adapter);
        exp_lv.setOnGroupExpandListener(this);
    }

    /**
     * Position of the last expanded group. -1 means no group has been expanded yet.
     */
    int prev = -1;
    // Keeps only one group expanded at a time
    @Override
    public void onGroupExpand(int groupPosition) {
        // Example: group 0 is open and prev is 0. Expanding group 2 collapses group 0 and sets
        // prev to 2. Expanding the same group again collapses nothing.
        if (prev != -1 && groupPosition != prev){
            exp_lv.collapseGroup(prev);
        }
        // Moves the selection to the group just expanded.
        exp_lv. setSelectedGroup(groupPosition);
        prev = groupPosition;
    }
}
