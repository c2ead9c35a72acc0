/*
 * Shows the daily-practice menu: a JSON asset is read on a background thread, each entry becomes
 * an AmalanHarianObject with a title, a type and a url, and the list fills a ListView. Tapping an
 * entry of type "long" opens a PDF viewer activity, with the asset path chosen from the entry's
 * url. An entry of type "list" opens a list activity with the url passed as its category. The
 * activity title is set in both onCreate and onResume. The host activity must implement
 * OnFragmentInteractionListener.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import egnc.cirrustechbn.ibantu2.Activities.iBantuAmalanHarianListItemsActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuOpenSingletonPdfFileFromWebViewActivity;
import egnc.cirrustechbn.ibantu2.CustomAdapters.iBantuAmalanHarianCustomListViewAdapter;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Objects.AmalanHarianObject;
import egnc.cirrustechbn.ibantu2.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link iBantuAmalanHarianFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class iBantuAmalanHarianFragment extends Fragment implements AdapterView.OnItemClickListener{

    View rootView;

    private OnFragmentInteractionListener mListener;

    public iBantuAmalanHarianFragment() {
        // Required empty public constructor
    }

    public static iBantuAmalanHarianFragment newInstance() {
        iBantuAmalanHarianFragment fragment = new iBantuAmalanHarianFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume, so the title returns whenever this fragment comes back to the
        // foreground.
        requireActivity().setTitle("Amalan Harian");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireActivity().setTitle("Amalan Harian");
    }

    /**
     * A new adapter is built on every updateAdapter call, always over arrayList.
     */
    iBantuAmalanHarianCustomListViewAdapter adapter;

    ListView lv_amalan_harian;
    LinearLayout ll_background;
    /**
     * Scratch holder used only while parsing; after a parse it refers to the last entry added.
     */
    AmalanHarianObject aho;
    /**
     * parseJsonString fills this list afresh each time the view is made.
     */
    ArrayList<AmalanHarianObject> arrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_i_bantu_amalan_harian, container, false);
        lv_amalan_harian = rootView.findViewById(R.id.lv_amalan_harian);
        ll_background = rootView.findViewById(R.id.ll_background);
        // Loaded into a CustomTarget rather than an ImageView because the result becomes the
        // layout's background drawable.
        Glide.with(requireActivity())
                .load(R.drawable.app_main_background_color)
                .transform(new iBantu.MyTransformation(getActivity()))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ll_background.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
        // Taken on the main thread before the worker starts, so the background job never calls
        // requireActivity, which throws once the fragment is detached.
        Activity activity = requireActivity();
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute (() -> {
            // The asset is read here, off the UI thread. updateAdapter runs inside the posted
            // runnable because it sets the ListView adapter, and only while still attached.
            String json = iBantu.loadJSONDecodeFromAsset(activity, "jsonfiles/amalan_harian_menu.json");
            activity.runOnUiThread(() -> { if (isAdded()) updateAdapter(json); });
        });
        // The executor takes no more jobs but still finishes the one already submitted.
        executorService.shutdown();

        return rootView;
    }


    /**
     * Forwards to the host only between onAttach and onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity without the listener throws at once.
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
     * Must run on the UI thread because it sets the ListView adapter. Parsing has to finish first,
     * since the adapter is built over the filled arrayList.
     */
    public void updateAdapter(String jsonString){
        parseJsonString(jsonString);
        adapter = new iBantuAmalanHarianCustomListViewAdapter(requireActivity(), arrayList);
        lv_amalan_harian.setAdapter(adapter);
        lv_amalan_harian.setOnItemClickListener(this);
    }

    private void parseJsonString(String jsonString){
        // Cleared first, so a repeated call replaces the entries instead of appending copies.
        arrayList.clear();
        try {
            // A missing key or malformed element throws and stops the loop, and earlier entries
            // stay. For example, if the third object lacks "url", only the first two are listed.
            JSONArray jsonArray = new JSONArray(jsonString);
            for(int i =0; i< jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                aho = new AmalanHarianObject();
                aho.setTitle(jsonObject.getString("title"));
                aho.setType(jsonObject.getString("type"));
                aho.setUrl(jsonObject.getString("url"));
                arrayList.add(aho);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = null;
        if (arrayList.get(i).getType().equals("long")){
            intent = new Intent(getActivity(), iBantuOpenSingletonPdfFileFromWebViewActivity.class);
            // A url other than these three still opens the viewer, but without a "doa" extra.
            switch (arrayList.get(i).getUrl()){
                case "wirid":
                    intent.putExtra("doa", "pdf/wirid_selepas_sembahyang.pdf");
                    break;
                case "yaasin":
                    intent.putExtra("doa", "pdf/yaasin.pdf");
                    break;
                case "doa_yaasin":
                    intent.putExtra("doa", "pdf/doa_yaasin.pdf");
                    break;
            }
        } else if (arrayList.get(i).getType().equals("list")){
            intent = new Intent(getActivity(), iBantuAmalanHarianListItemsActivity.class);
            intent.putExtra("category", arrayList.get(i).getUrl());
        }

        // Any type other than "long" or "list" leaves the intent null, so the tap does nothing.
        if (intent!=null){
            requireActivity().startActivity(intent);
        }
    }
}
