package egnc.cirrustechbn.ibantu2.Fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import egnc.cirrustechbn.ibantu2.CustomAdapters.iBantuBacaanDalamSembahyangCustomListViewAdapter;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Objects.BacaanSembahyangObjects;
import egnc.cirrustechbn.ibantu2.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a recitation line by line (Jawi and Rumi) from the JSON asset at param1, and plays or
 * stops its own clip (raw resource param2) when a line is tapped. BaseActivity stops and releases
 * the player on back, then calls setMediaPlayer to let it go.
 */
public class iBantuBacaanDalamSembahyangContentFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private int mParam2;
    private OnFragmentInteractionListener mListener;
    private MediaPlayer mediaPlayer;
    ArrayList<BacaanSembahyangObjects> arrayList = new ArrayList<>();
    View rootView;
    ListView lv_bacaan;

    public iBantuBacaanDalamSembahyangContentFragment() {
        // Required empty public constructor
    }

    public static iBantuBacaanDalamSembahyangContentFragment newInstance(String param1, int param2) {
        iBantuBacaanDalamSembahyangContentFragment fragment = new iBantuBacaanDalamSembahyangContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_i_bantu_bacaan_dalam_sembahyang_content, container, false);
        lv_bacaan = rootView.findViewById(R.id.lv_bacaan);

        ExecutorService thread = Executors.newSingleThreadExecutor();
        thread.execute(() -> requireActivity().runOnUiThread(() -> {
            parseJsonString(iBantu.loadJSONFromAsset(requireContext(), mParam1));
            lv_bacaan.setAdapter(new iBantuBacaanDalamSembahyangCustomListViewAdapter(requireActivity(), arrayList));
        }));
        thread.shutdown();

        lv_bacaan.setOnItemClickListener((adapterView, view, position, id) -> {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                setMediaPlayer();
            } else {
                if (mediaPlayer != null) mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(requireContext(), mParam2);
                mediaPlayer.start();
            }
        });
        return rootView;
    }

    /**
     * Each entry needs "id", "jawi" and "rumi". A missing key ends the parse, keeping the lines
     * read before it.
     */
    private void parseJsonString(String jsonString) {
        try {
            JSONArray jArray = new JSONArray(jsonString);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                arrayList.add(new BacaanSembahyangObjects(jObj.getString("id"),
                        jObj.getString("jawi"), jObj.getString("rumi")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer() {
        mediaPlayer = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            setMediaPlayer();
        }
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
