/*
 * Shows one page of doa, read from the asset path given to newInstance, as an expandable list.
 * onCreate reads the arguments. onCreateView posts the asset load to the UI thread, and
 * updateAdapter parses the JSON into arrayList, builds the adapter and registers both listeners.
 * onGroupClick decides from each entry's type and title whether a tap opens another activity or
 * expands the group in place. onGroupExpand keeps at most one expandable group open. The host
 * activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
package egnc.cirrustechbn.ibantu2.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import egnc.cirrustechbn.ibantu2.Activities.BacaanDalamSembahyangItemLongActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuDoaDoaListActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuOpenSingletonPdfFileFromWebViewActivity;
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

/**
 * Lists doa read from the asset path in jsonFile. Groups of type "long" or "list" open another
 * screen instead of expanding.
 */
public class iBantuDoaDoaPagesFragment extends Fragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {

    /**
     * Bundle keys used by newInstance and read back in onCreate.
     */
    private static final String ARG_POSITION = "param1";
    private static final String ARG_JSON_FILE = "param2";

    private int mPosition;
    /**
     * Stays null when no arguments were given.
     */
    private String mJsonFile;

    private OnFragmentInteractionListener mListener;
    View rootView;
    ExpandableListView exp_lv_doa;

    iBantuDoaDoaExpandableListViewAdapter adapter;

    public iBantuDoaDoaPagesFragment() {
        // Required empty public constructor
    }

    /**
     * jsonFile is the asset path handed to iBantu.loadJSONFromAsset.
     */
    public static iBantuDoaDoaPagesFragment newInstance(int position, String jsonFile) {
        iBantuDoaDoaPagesFragment fragment = new iBantuDoaDoaPagesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_JSON_FILE, jsonFile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            mJsonFile = getArguments().getString(ARG_JSON_FILE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_i_bantu_doa_doa_pages, container, false);
        exp_lv_doa = rootView.findViewById(R.id.explv_doa);



        // As in the list fragment, the worker only posts to the UI thread. Loading and parsing run
        // on the main thread, and only while the fragment is still attached.
        Activity activity = requireActivity();
        // A new single-thread executor is made for each view. shutdown right after execute still
        // lets the queued task run.
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(() -> activity.runOnUiThread(() -> {
            // isAdded is checked first because requireContext throws once the fragment is
            // detached.
            if (isAdded()) updateAdapter(iBantu.loadJSONFromAsset(requireContext(), mJsonFile));
        }));
        service.shutdown();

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
     * Must run on the main thread, after onCreateView has set exp_lv_doa. The click listener
     * decides whether a group expands. The expand listener only sees groups whose click was not
     * consumed.
     */
    public void updateAdapter(String jsonstring){
        parseJsonString(jsonstring);
        adapter = new iBantuDoaDoaExpandableListViewAdapter(requireActivity(), arrayList);
        exp_lv_doa.setAdapter(adapter);
        exp_lv_doa.setOnGroupClickListener(this);
        exp_lv_doa.setOnGroupExpandListener(this);
    }

    /**
     * onGroupClick reads entries by groupPosition, so it relies on the group order matching this
     * list's order.
     */
    ArrayList<DoaDoaObjects> arrayList = new ArrayList<>();
    /**
     * Only "title" and "type" are required. "url", "jawi" and "terjemahan" are each set only when
     * present. The list is cleared first, as the view (and so this parse) is made again when the
     * page comes back from the back stack. A JSONException keeps the entries parsed so far and
     * drops the rest.
     */
    private void parseJsonString(String jsonString) {
        arrayList.clear();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DoaDoaObjects da = new DoaDoaObjects();
                da.setTitle(jsonObject.getString("title"));
                da.setType(jsonObject.getString("type"));

                if (jsonObject.has("url")){
                    da.setUrl(jsonObject.getString("url"));
                }
                if (jsonObject.has("jawi")){
                    da.setJawi(jsonObject.getString("jawi"));
                }
                if (jsonObject.has("terjemahan")){
                    da.setTerjemahan(jsonObject.getString("terjemahan"));
                }

                arrayList.add(da);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true consumes the click, so the group does not expand. Returning false lets
     * ExpandableListView expand or collapse the group as usual.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        boolean handled = false;

        Intent intent = null;

        // "type" is a required key in parseJsonString, so every entry in the list has one.
        if (arrayList.get(groupPosition).getType().equals("long")){
            // Matches the exact title text from the JSON. A title that differs even slightly falls
            // to default.
            switch (arrayList.get(groupPosition).getTitle()){
                case "Doa Sembahyang Dhuha":
                    // This activity receives two pdf asset paths, under the extras "type" and
                    // "category".
                    intent = new Intent(getActivity(), BacaanDalamSembahyangItemLongActivity.class);
                    intent.putExtra("type", "pdf/doa_sembahyang_dhuha.pdf");
                    intent.putExtra("category", "pdf/erti_doa_sembahyang_dhuha.pdf");
                    handled = true;
                    break;
                case "Doa Sembahyang Hajat":
                    intent = new Intent(getActivity(), BacaanDalamSembahyangItemLongActivity.class);
                    intent.putExtra("type", "pdf/doa_sembahyang_hajat.pdf");
                    intent.putExtra("category", "pdf/erti_doa_sembahyang_hajat.pdf");
                    handled = true;
                    break;
                case "Doa Sembahyang Tahajjud":
                    intent = new Intent(getActivity(), BacaanDalamSembahyangItemLongActivity.class);
                    intent.putExtra("type", "pdf/doa_sembahyang_tahajjud.pdf");
                    intent.putExtra("category", "pdf/erti_doa_sembahyang_tahajjud.pdf");
                    handled = true;
                    break;
                case "Doa Selepas Sembahyang":
                    // This activity receives one pdf asset path, under the "doa" extra.
                    intent = new Intent(getActivity(), iBantuOpenSingletonPdfFileFromWebViewActivity.class);
                    intent.putExtra("doa", "pdf/doa_selepas_sembahyang.pdf");
                    handled = true;
                    break;
                case "Doa Selamat":
                    intent = new Intent(getActivity(), iBantuOpenSingletonPdfFileFromWebViewActivity.class);
                    intent.putExtra("doa", "pdf/doa_selamat.pdf");
                    handled = true;
                    break;
                // An unrecognised "long" title is still consumed, so nothing opens and the group
                // does not expand.
                default:
                    handled = true;
                    break;
            }
        }else if (arrayList.get(groupPosition).getType().equals("list")){
            // Passes the entry's "url" on under "doa". parseJsonString sets url only when the
            // entry has one.
            intent = new Intent(getActivity(), iBantuDoaDoaListActivity.class);
            intent.putExtra("doa", arrayList.get(groupPosition).getUrl());
            handled = true;
        }

        // intent is null for the default case and for any type other than "long" or "list".
        if (intent != null){
            requireActivity().startActivity(intent);
        }

        // Example: an entry of type "text" leaves handled false, so its group expands and
        // onGroupExpand runs.
        return handled;
    }

    /**
     * Position of the last expanded group. -1 means no group has been expanded yet.
     */
    int prev = -1;
    // Keeps only one group expanded at a time
    @Override
    public void onGroupExpand(int groupPosition) {
        // Expanding a different group collapses the previous one. Re-expanding the same group
        // collapses nothing.
        if (prev != -1 && groupPosition != prev){
            exp_lv_doa.collapseGroup(prev);
        }
        exp_lv_doa. setSelectedGroup(groupPosition);
        prev = groupPosition;
    }
}
