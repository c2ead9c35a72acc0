/*
 * Shows niat entries for one kind of prayer, read from the JSON asset path given by the host
 * activity's "niat" intent extra. onCreate maps that path to the screen title, and onCreateView
 * sets the background and queues the asset load. The queued task parses the JSON into
 * niatTitleArrayObjects and niatChildHashMap and builds the adapter. Clicking a group picks a raw
 * audio resource by matching its title against string resources and passes it to BaseActivity.
 * Expanding a group collapses the one expanded before it.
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

import egnc.cirrustechbn.ibantu2.Activities.BaseActivity;
import egnc.cirrustechbn.ibantu2.CustomAdapters.iBantuCustomNiatExpandableListAdapter;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Objects.NiatObjects;
import egnc.cirrustechbn.ibantu2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class iBantuBacaanDalamSembahyangListFragment extends Fragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {

    /**
     * Static, so it is shared by every instance and kept across screens. A new screen can start
     * with a position left by an earlier one, and its first expand then collapses that position in
     * the new list.
     */
    private static int prev = -1;
    NiatObjects niatTitleObjects, niatItemObjects;
    ArrayList<NiatObjects> niatTitleArrayObjects = new ArrayList<>();
    ArrayList<NiatObjects> niatItemArrayObjects;
    HashMap<String, ArrayList<NiatObjects>> niatChildHashMap = new HashMap<>();
    iBantuCustomNiatExpandableListAdapter adapter;
    LinearLayout ll_background;
    ExpandableListView exp_niat;
    private OnFragmentInteractionListener mListener;
    View rootView;
    /**
     * Stays empty when the "niat" extra matches none of the three paths in onCreate.
     */
    String title = "";


    public iBantuBacaanDalamSembahyangListFragment() {
        // Required empty public constructor
    }

    public static iBantuBacaanDalamSembahyangListFragment newInstance() {
        iBantuBacaanDalamSembahyangListFragment fragment = new iBantuBacaanDalamSembahyangListFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        requireActivity().setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host intent must carry a "niat" extra; a switch on a null String throws
        // NullPointerException.
        String json = requireActivity().getIntent().getStringExtra("niat");
        switch (json) {
            case "jsonfiles/sembahyang_fardhu.json":
                title = "Niat Sembahyang Fardhu";
                break;
            case "jsonfiles/sembahyang_jama.json":
                title = "Niat Sembahyang Jama'";
                break;

            case "jsonfiles/sembahyang_sunat.json":
                title = "Niat Sembahyang Sunat";
                break;
        }
        // Set here and again in onResume so the chosen title returns after another screen changes
        // it.
        requireActivity().setTitle(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_i_bantu_bacaan_dalam_sembahyang_list, container, false);

        exp_niat = rootView.findViewById(R.id.exp_niat);

        // background
        ll_background = rootView.findViewById(R.id.ll_background);
        // Glide delivers the transformed background to the CustomTarget, which sets it on
        // ll_background; clearing leaves it unchanged.
        Glide.with(requireActivity())
                .load(R.drawable.app_main_background_color)
                .transform(
                        new iBantu.MyTransformation(getActivity())
                )
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ll_background.setBackground(resource);
                    }
                });

        // Read again here and captured by the queued task, which loads that asset path.
        String json = requireActivity().getIntent().getStringExtra("niat");
        // This only posts the load back to the UI thread, so parsing runs on the main thread after
        // onCreateView returns, and only while the fragment is still attached.
        Activity activity = requireActivity();
        ExecutorService thread = Executors.newSingleThreadExecutor();
        thread.execute(() -> activity.runOnUiThread(() -> {
            if (!isAdded()) return;
            String jsonString = iBantu.loadJSONFromAsset(requireContext(), json);
            updateAdapter(jsonString);
        }));
        // The queued task still runs after shutdown; the worker thread then ends.
        thread.shutdown();

        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching throws unless the host implements OnFragmentInteractionListener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void updateAdapter(String jsonString) {
        parseJsonString(jsonString);
        updateView();
    }

    private void updateView() {
        // A new adapter is made per load, over the lists parseJsonString just refilled.
        adapter = new iBantuCustomNiatExpandableListAdapter(requireActivity(), niatTitleArrayObjects, niatChildHashMap);
        exp_niat.setAdapter(adapter);
        // This fragment handles clicks and expansion itself; no collapse listener is set here.
        exp_niat.setOnGroupClickListener(this);
        exp_niat.setOnGroupExpandListener(this);
    }

    private void parseJsonString(String jsonString) {
        // Cleared first, so a view made again shows each niat once.
        niatTitleArrayObjects.clear();
        niatChildHashMap.clear();
        try {
            // Each entry must hold title, jawi, terjemahan and audio_url. A missing key throws, so
            // that entry and the ones after it are skipped, while earlier entries remain.
            JSONArray jArray = new JSONArray(jsonString);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                niatTitleObjects = new NiatObjects();
                niatTitleObjects.setTitle(jObj.getString("title"));
                niatItemObjects = new NiatObjects();
                niatItemArrayObjects = new ArrayList<>();
                niatItemObjects.setJawi(jObj.getString("jawi"));
                niatItemObjects.setTerjemahan(jObj.getString("terjemahan"));
                niatItemObjects.setAudio_url(jObj.getString("audio_url"));
                niatTitleArrayObjects.add(niatTitleObjects);
                niatItemArrayObjects.add(niatItemObjects);
                // Two entries with the same title both appear as groups, but the map keeps only
                // the later child list for that title.
                niatChildHashMap.put(jObj.getString("title"), niatItemArrayObjects);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        ((BaseActivity) requireActivity()).enableAudioIcon();

        // Collapsing an open group stops playback before the resource id is reset, so nothing is
        // left playing.
        if (expandableListView.isGroupExpanded(i)) {
            ((BaseActivity) requireActivity()).stopMediaPlayer();
            ((BaseActivity) requireActivity()).setResId(1);              // Clear audio resId
            return false;
        } else {
            // The title is compared, ignoring case, with each string resource in turn, and the
            // first match picks the raw audio. For example, a title equal to R.string.fardhu_subuh
            // selects R.raw.niat_sembahyang_fardhu_subuh. A title matching none leaves the host's
            // resource id unchanged.
            if (niatTitleArrayObjects.get(i).getTitle().equalsIgnoreCase(getString(R.string.fardhu_subuh))) {
                ((BaseActivity) requireActivity()).setResId(R.raw.niat_sembahyang_fardhu_subuh);
            } else if (niatTitleArrayObjects.get(i).getTitle().equalsIgnoreCase(getString(R.string.fardhu_zohor))) {
                ((BaseActivity) requireActivity()).setResId(R.raw.niat_sembahyang_fardhu_zohor);
            } else if (niatTitleArrayObjects.get(i).getTitle().equalsIgnoreCase(getString(R.string.fardhu_asar))) {
                ((BaseActivity) requireActivity()).setResId(R.raw.niat_sembahyang_fardhu_asar);
            } else if (niatTitleArrayObjects.get(i).getTitle().equalsIgnoreCase(getString(R.string.fardhu_maghrib))) {
                ((BaseActivity) requireActivity()).setResId(R.raw.niat_sembahyang_fardhu_maghrib);
            } else if (niatTitleArrayObjects.get(i).getTitle().equalsIgnoreCase(getString(R.string.fardhu_isya))) {
                ((BaseActivity) requireActivity()).setResId(R.raw.niat_sembahyang_fardhu_isya);
            } else if (niatTitleArrayObjects.get(i).getTitle().equalsIgnoreCase(getString(R.string.taqdim_zohor))) {
                ((BaseActivity) requireActivity()).setResId(R.raw.niat_sembahyang_jama_taqdim_zohor);
            } else if (niatTitleArrayObjects.get(i).getTitle().equalsIgnoreCase(getString(R.string.taqdim_asar))) {
                ((BaseActivity) requireActivity()).setResId(R.raw.niat_sembahyang_jama_taqdim_asar);
            } else if (niatTitleArrayObjects.get(i).getTitle().equalsIgnoreCase(getString(R.string.taqdim_maghrib))) {
                ((BaseActivity) requireActivity()).setResId(R.raw.niat_sembahyang_jama_taqdim_maghrib);
            } else if (niatTitleArrayObjects.get(i).getTitle().equalsIgnoreCase(getString(R.string.taqdim_isya))) {
                ((BaseActivity) requireActivity()).setResId(R.raw.niat_sembahyang_jama_taqdim_isya);
            } else if (niatTitleArrayObjects.get(i).getTitle().equalsIgnoreCase(getString(R.string.takhir_zohor))) {
                ((BaseActivity) requireActivity()).setResId(R.raw.niat_sembahyang_jama_takhir_zohor);
            } else if (niatTitleArrayObjects.get(i).getTitle().equalsIgnoreCase(getString(R.string.takhir_asar))) {
                ((BaseActivity) requireActivity()).setResId(R.raw.niat_sembahyang_jama_takhir_asar);
            } else if (niatTitleArrayObjects.get(i).getTitle().equalsIgnoreCase(getString(R.string.takhir_maghrib))) {
                ((BaseActivity) requireActivity()).setResId(R.raw.niat_sembahyang_jama_takhir_maghrib);
            } else if (niatTitleArrayObjects.get(i).getTitle().equalsIgnoreCase(getString(R.string.takhir_isya))) {
                ((BaseActivity) requireActivity()).setResId(R.raw.niat_sembahyang_jama_takhir_isya);
            } else if (niatTitleArrayObjects.get(i).getTitle().equalsIgnoreCase(getString(R.string.sunat_tahajud))) {
                ((BaseActivity) requireActivity()).setResId(R.raw.niat_sembahyang_sunat_tahajjud_1);
            } else if (niatTitleArrayObjects.get(i).getTitle().equalsIgnoreCase(getString(R.string.sunat_dhuha))) {
                ((BaseActivity) requireActivity()).setResId(R.raw.niat_sembahyang_sunat_dhuha);
            } else if (niatTitleArrayObjects.get(i).getTitle().equalsIgnoreCase(getString(R.string.sunat_hajat))) {
                ((BaseActivity) requireActivity()).setResId(R.raw.niat_sembahyang_sunat_hajat);
            }
            // Returning false lets the list expand the group itself, which then calls
            // onGroupExpand.
            return false;
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Uses the shared static prev. A different position collapses the earlier group and stops
        // its audio.
        if ((prev != -1) && (groupPosition != prev)) {
            exp_niat.collapseGroup(prev);
            ((BaseActivity) requireActivity()).stopMediaPlayer();
        }
        // Brings the newly expanded group to the top and records it as the one to collapse next
        // time.
        exp_niat.setSelectedGroup(groupPosition);
        prev = groupPosition;
    }
}
