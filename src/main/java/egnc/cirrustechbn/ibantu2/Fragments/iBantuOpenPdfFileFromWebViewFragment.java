package egnc.cirrustechbn.ibantu2.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;

import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

/**
 * Shows the PDF asset at param2. param1 is the category (the translation PDF's path) of the
 * recitation, which names the screen.
 */
public class iBantuOpenPdfFileFromWebViewFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1, mParam2;
    private OnFragmentInteractionListener mListener;
    PDFView pdfView;
    View rootView;
    String title = "";

    public iBantuOpenPdfFileFromWebViewFragment() {
        // Required empty public constructor
    }

    public static iBantuOpenPdfFileFromWebViewFragment newInstance(String param1, String param2) {
        iBantuOpenPdfFileFromWebViewFragment fragment = new iBantuOpenPdfFileFromWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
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
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // An unknown or missing category leaves the title empty.
            if (mParam1 != null) {
                switch (mParam1) {
                    case "pdf/erti_alfatihah.pdf":
                        title = "Surah Al-Fatihah";
                        break;
                    case "pdf/erti_tahiyat_awal.pdf":
                        title = "Tahiyat Awal";
                        break;
                    case "pdf/erti_tahiyat_akhir.pdf":
                        title = "Tahiyat Akhir";
                        break;
                    case "pdf/erti_doa_qunut.pdf":
                        title = "Doa Qunut";
                        break;
                    case "pdf/erti_doa_sembahyang_dhuha.pdf":
                        title = "Doa Sembahyang Dhuha";
                        break;
                    case "pdf/erti_doa_sembahyang_hajat.pdf":
                        title = "Doa Sembahyang Hajat";
                        break;
                    case "pdf/erti_doa_sembahyang_tahajjud.pdf":
                        title = "Doa Sembahyang Tahajjud";
                        break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_i_bantu_open_pdf_file_from_web_view, container, false);

        pdfView = rootView.findViewById(R.id.pdfView);
        pdfView.fromAsset(mParam2)
                .load();

        return rootView;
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
