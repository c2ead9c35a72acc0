/*
 * Shows an expandable menu of prayer readings built from a bundled JSON asset. onCreateView
 * inflates the layout and queues the asset load. doDrawContents then sets the background and finds
 * the list, and the queued task parses the JSON into objectsArrayList and hashMap before building
 * the adapter. A group click acts on its JSON "type": it starts another activity for "list" and
 * "long" entries, or drives the host's audio through BaseActivity for "short" ones. onGroupExpand
 * uses prev to collapse the previously expanded group.
 */
package egnc.cirrustechbn.ibantu2.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import egnc.cirrustechbn.ibantu2.Activities.BacaanDalamSembahyangItemLongActivity;
import egnc.cirrustechbn.ibantu2.Activities.BacaanDalamSembahyangNiatListActivity;
import egnc.cirrustechbn.ibantu2.Activities.BaseActivity;
import egnc.cirrustechbn.ibantu2.CustomAdapters.BacaanDalamSembahyangCustomExpandableListAdapter;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Misc.iBantuConstants;
import egnc.cirrustechbn.ibantu2.Objects.BacaanDalamSembahyangMenuObjects;
import egnc.cirrustechbn.ibantu2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class iBantuBacaanDalamSembahyangFragment extends Fragment implements ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener {

    /**
     * Scratch references for the entry being built in parseJsonString; each loop pass assigns new
     * instances, so earlier entries already added are not changed.
     */
    BacaanDalamSembahyangMenuObjects mainObjects, childObjects;
    /**
     * Groups in JSON order. The click listener indexes this list by group position, so it must be
     * the same list the adapter was given.
     */
    ArrayList<BacaanDalamSembahyangMenuObjects> objectsArrayList = new ArrayList<>();
    ArrayList<BacaanDalamSembahyangMenuObjects> childObjectArrayList;

    LinearLayout ll_background;
    ExpandableListView exp_lv;
    BacaanDalamSembahyangCustomExpandableListAdapter adapter;
    private OnFragmentInteractionListener mListener;

    /**
     * Child rows keyed by group title. Only "short" entries get a key, each with a one-element
     * list; a repeated title replaces the earlier list.
     */
    HashMap<String, ArrayList<BacaanDalamSembahyangMenuObjects>> hashMap = new HashMap<>();

    /**
     * Position of the last expanded group, or -1 before any expansion; this is per instance.
     */
    int prev;
    View rootView;

    public iBantuBacaanDalamSembahyangFragment() {
        // Required empty public constructor
        this.prev = -1;
    }

    public static iBantuBacaanDalamSembahyangFragment newInstance() {
        iBantuBacaanDalamSembahyangFragment fragment = new iBantuBacaanDalamSembahyangFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on resume so the title comes back after another screen changed it.
        requireActivity().setTitle(R.string.bacaan_sembahyang);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireActivity().setTitle(R.string.bacaan_sembahyang);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_i_bantu_bacaan_dalam_sembahyang, container, false);

        // The worker thread only posts back to the UI thread, so the asset read and parse still
        // run on the main thread. The post runs after onCreateView returns, so doDrawContents has
        // already assigned exp_lv by then. A fragment no longer attached loads nothing.
        Activity activity = requireActivity();
        ExecutorService thread = Executors.newSingleThreadExecutor();
        thread.execute(() -> activity.runOnUiThread(() -> {
            if (!isAdded()) return;
            String json = iBantu.loadJSONFromAsset(requireContext(), iBantuConstants.asset_jsonfiles_bacaan_sembahyang);
            updateAdapter(json);
        }));
        // shutdown accepts no new work but still runs the task already queued, then lets the
        // worker thread end.
        thread.shutdown();

        doDrawContents();
        return rootView;
    }

    private void doDrawContents() {
        // background
        ll_background = rootView.findViewById(R.id.ll_background);
        // Glide delivers the transformed drawable to the CustomTarget, which sets it as the layout
        // background; onLoadCleared does nothing, so the last background stays.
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

        exp_lv = rootView.findViewById(R.id.exp_lv_bacaandalamsembahyang);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // throws and the fragment cannot be shown.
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

    /**
     * prev is not reset here, so a later expand of another group calls collapseGroup on this
     * already collapsed position.
     */
    @Override
    public void onGroupCollapse(int groupPosition) {

    }



    /**
     * parseJsonString clears objectsArrayList and hashMap first, so a view made again (back from a
     * drawer screen) shows the groups once.
     */
    public void updateAdapter(String jsonString) {
        parseJsonString(jsonString);
        updateView();
    }

    private void updateView() {
        // A new adapter is built on every updateAdapter call, over the same list and map that
        // parseJsonString refilled.
        adapter = new BacaanDalamSembahyangCustomExpandableListAdapter(requireActivity(), objectsArrayList, hashMap);
        exp_lv.setAdapter(adapter);
        // Each branch ends with false, so ExpandableListView still performs its normal expand or
        // collapse after this runs.
        exp_lv.setOnGroupClickListener((expandableListView, view, i, l) -> {
            Intent intent = null;
            switch (objectsArrayList.get(i).getType()) {
                case "list":
                    // Only a "list" entry whose url is exactly "niat" opens the niat screen; any
                    // other url gives no intent.
                    if (objectsArrayList.get(i).getUrl().equals("niat")) {
                        intent = new Intent(getActivity(), BacaanDalamSembahyangNiatListActivity.class);
                    }
                    break;

                case "short":
                    // Collapsing a "short" group sets resId to 1, stops playback and shows the
                    // idle audio icon. Expanding one hands its title to the host. Both branches return
                    // false so the list still toggles the group itself.
                    if (expandableListView.isGroupExpanded(i)) {
                        ((BaseActivity) requireActivity()).setResId(1);
                        ((BaseActivity) requireActivity()).stopMediaPlayer();
                        ((BaseActivity) requireActivity()).enableAudioIcon();
                        return false;
                    } else {
                        passData(objectsArrayList.get(i).getTitle());
                        return false;
                    }

                case "long":
                    String doaQunutPDFPath = "pdf/doa_qunut.pdf";
                    String doaQunutTranslationPDFPath = "pdf/erti_doa_qunut.pdf";
                    String bacaanTahiyatAkhirPDFPath = "pdf/tahiyat_akhir.pdf";
                    String bacaanTahiyatAkhirTranslationPDFPath = "pdf/erti_tahiyat_akhir.pdf";
                    String bacaanTahiyatAwalPDFPath = "pdf/tahiyat_awal.pdf";
                    String bacaanTahiyatAwalTranslationPDFPath = "pdf/erti_tahiyat_awal.pdf";
                    String bacaanAlFatihahPDFPath = "pdf/surah_al_fatihah.pdf";
                    String bacaanAlFatihahTranslationPDFPath = "pdf/erti_alfatihah.pdf";

                    intent = new Intent(getActivity(), BacaanDalamSembahyangItemLongActivity.class);
                    // The PDF pair is chosen by group position, not title, so the JSON must place
                    // these "long" entries at positions 1, 6, 7 and 8. A "long" entry at any other
                    // position starts the activity with no extras.
                    switch (i) {
                        case 1:
                            // "type" carries the reading PDF path and "category" the translation
                            // PDF path, the same pairing in every case.
                            intent.putExtra("type", bacaanAlFatihahPDFPath);
                            intent.putExtra("category", bacaanAlFatihahTranslationPDFPath);
                            break;

                        case 6:
                            intent.putExtra("category", bacaanTahiyatAwalTranslationPDFPath);
                            intent.putExtra("type", bacaanTahiyatAwalPDFPath);
                            break;

                        case 7:
                            intent.putExtra("category", bacaanTahiyatAkhirTranslationPDFPath);
                            intent.putExtra("type", bacaanTahiyatAkhirPDFPath);
                            break;

                        case 8:
                            intent.putExtra("category", doaQunutTranslationPDFPath);
                            intent.putExtra("type", doaQunutPDFPath);
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }

            // intent stays null for "short" entries, "list" entries with another url and unknown
            // types, so nothing is started.
            if (intent != null) {
                requireActivity().startActivity(intent);
            }
            return false;
        });
        exp_lv.setOnGroupExpandListener(this);
        exp_lv.setOnGroupCollapseListener(this);
    }

    private void parseJsonString(String jsonString) {
        // Both collections are emptied before parsing, so a failed parse leaves only the entries
        // read before the failure.
        objectsArrayList.clear();
        hashMap.clear();
        try {
            // If the text is not a JSON array, the constructor throws, the catch logs it, and the
            // menu stays empty.
            JSONArray jArray = new JSONArray(jsonString);

            for (int i = 0; i < jArray.length(); i ++ ) {
                JSONObject jObj = jArray.getJSONObject(i);

                mainObjects = new BacaanDalamSembahyangMenuObjects();
                mainObjects.setTitle(jObj.getString("title"));
                mainObjects.setType(jObj.getString("type"));
                // getString throws when a key is missing. That entry is then not added, and
                // parsing stops before the entries after it.
                if (jObj.getString("type").equals("list")) {
                    mainObjects.setUrl(jObj.getString("url"));
                } else if (jObj.getString("type").equals("long")) {
                    mainObjects.setUrl(jObj.getString("url"));
                    mainObjects.setAudioUrl(jObj.getString("audio_url"));
                } else if (jObj.getString("type").equals("short")) {
                    childObjectArrayList = new ArrayList<>();
                    childObjects = new BacaanDalamSembahyangMenuObjects();
                    childObjects.setJawi(jObj.getString("jawi"));
                    childObjects.setTerjemahan(jObj.getString("terjemahan"));
                    childObjects.setAudioUrl(jObj.getString("audio_url"));
                    childObjectArrayList.add(childObjects);
                    hashMap.put(mainObjects.getTitle(), childObjectArrayList);
                }
                // Every parsed entry becomes a group, including unknown types that carry only
                // title and type.
                objectsArrayList.add(mainObjects);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Example: group 2 open, group 4 expanded; group 2 is collapsed, playback stops, and prev
        // becomes 4. Expanding group 4 again collapses nothing.
        if ((prev != -1) && (groupPosition != prev)) {
            exp_lv.collapseGroup(prev);
            ((BaseActivity) requireActivity()).stopMediaPlayer();
        }
        // Scrolls the list so the expanded group is shown at the top.
        exp_lv.setSelectedGroup(groupPosition);
        prev = groupPosition;
    }

    /**
     * Expects the fragment to be attached; mListener is null after onDetach.
     */
    public void passData(String title){
        mListener.onFragmentInteraction(title);
    }
}
