package egnc.cirrustechbn.ibantu2.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import egnc.cirrustechbn.ibantu2.Activities.iBantuAmalanHarianSelawatViewPagerActivity;
import egnc.cirrustechbn.ibantu2.CustomAdapters.iBantuAmalanHarianListItemsCustomExpandableListViewAdapter;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Objects.AmalanHarianListObject;
import egnc.cirrustechbn.ibantu2.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the entries of one daily practices category, one open at a time. In the selawat
 * category a tap opens the entry's pages instead of expanding it.
 */
public class iBantuAmalanHarianListItemsFragment extends Fragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {

    private static final String ARG_CATEGORY = "param1";
    private String mCategory;
    private OnFragmentInteractionListener mListener;
    View rootView;
    ExpandableListView exp_lv;
    iBantuAmalanHarianListItemsCustomExpandableListViewAdapter adapter;
    ArrayList<AmalanHarianListObject> arrayList = new ArrayList<>();
    String jsonFile;
    String title = "";

    public iBantuAmalanHarianListItemsFragment() {
        // Required empty public constructor
    }

    /**
     * category is the url of a "list" entry of the menu.
     */
    public static iBantuAmalanHarianListItemsFragment newInstance(String category) {
        iBantuAmalanHarianListItemsFragment fragment = new iBantuAmalanHarianListItemsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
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
        if (getArguments() != null && getArguments().getString(ARG_CATEGORY) != null) {
            mCategory = getArguments().getString(ARG_CATEGORY);
            // Each category names its title and its asset; an unknown one shows no list.
            switch (mCategory) {
                case "selawat":
                    title = "Selawat";
                    jsonFile = "jsonfiles/amalan_harian_selawat.json";
                    break;
                case "zikir":
                    title = "Zikir";
                    jsonFile = "jsonfiles/amalan_harian_zikir.json";
                    break;
                case "doa_harian":
                    title = "Doa Harian";
                    jsonFile = "jsonfiles/amalan_harian_doa_harian.json";
                    break;
            }
            requireActivity().setTitle(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_i_bantu_amalan_harian_list_items, container, false);
        exp_lv = rootView.findViewById(R.id.exp_lv_amalan_harian);

        if (jsonFile != null) {
            // Loaded on the UI thread, and only while the fragment is still attached.
            Activity activity = requireActivity();
            ExecutorService service = Executors.newSingleThreadExecutor();
            service.execute(() -> activity.runOnUiThread(() -> {
                if (isAdded()) updateAdapter(iBantu.loadJSONFromAsset(requireContext(), jsonFile));
            }));
            service.shutdown();
        }

        return rootView;
    }

    public void updateAdapter(String jsonString) {
        // The view is made again when the fragment comes back from the back stack.
        arrayList.clear();
        prev = -1;
        parseJsonString(jsonString);
        adapter = new iBantuAmalanHarianListItemsCustomExpandableListViewAdapter(requireContext(), arrayList);
        exp_lv.setAdapter(adapter);
        exp_lv.setOnGroupClickListener(this);
        exp_lv.setOnGroupExpandListener(this);
    }

    /**
     * Expects a JSON array of objects with "title", "jawi" and "terjemahan". A bad entry stops
     * parsing there; the entries before it are kept. An unreadable asset (null) gives no entries.
     */
    private void parseJsonString(String jsonString) {
        if (jsonString == null) return;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AmalanHarianListObject aho = new AmalanHarianListObject();
                aho.setTitle(jsonObject.getString("title"));
                aho.setJawi(jsonObject.getString("jawi"));
                aho.setTerjemahan(jsonObject.getString("terjemahan"));
                arrayList.add(aho);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true consumes the click, so a selawat entry opens its pages and does not expand.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (!"selawat".equals(mCategory)) {
            return false;
        }
        AmalanHarianListObject item = arrayList.get(groupPosition);
        Intent intent = new Intent(getActivity(), iBantuAmalanHarianSelawatViewPagerActivity.class);
        intent.putExtra("title", item.getTitle());
        intent.putExtra("ayat", item.getJawi());
        intent.putExtra("terjemahan", item.getTerjemahan());
        requireActivity().startActivity(intent);
        return true;
    }

    int prev = -1;
    // Keeps only one group expanded at a time
    @Override
    public void onGroupExpand(int groupPosition) {
        if (prev != -1 && groupPosition != prev) {
            exp_lv.collapseGroup(prev);
        }
        exp_lv.setSelectedGroup(groupPosition);
        prev = groupPosition;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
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
