/*
 * Shows a PDF from the app's assets full-screen and titles the host activity after the matching
 * recitation. newInstance stores the category and the PDF path in the fragment's arguments.
 * onCreate reads them back and maps a known category path to a title. onCreateView loads the PDF,
 * and onResume applies the title. The host must implement OnFragmentInteractionListener, checked
 * in onAttach and released in onDetach.
 */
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
 * Shows the PDF asset at pdfFile. category (the translation PDF's path) is that of the
 * recitation, which names the screen.
 */
public class iBantuOpenPdfFileFromWebViewFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read by onCreate, so both must use the same
     * constants.
     */
    private static final String ARG_CATEGORY = "param1";
    private static final String ARG_PDF_FILE = "param2";
    private String mCategory, mPdfFile;
    private OnFragmentInteractionListener mListener;
    PDFView pdfView;
    View rootView;
    /**
     * Starts empty so setTitle in onResume never gets null, even when no arguments were set.
     */
    String title = "";

    public iBantuOpenPdfFileFromWebViewFragment() {
        // Required empty public constructor
    }

    public static iBantuOpenPdfFileFromWebViewFragment newInstance(String category, String pdfFile) {
        iBantuOpenPdfFileFromWebViewFragment fragment = new iBantuOpenPdfFileFromWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        args.putString(ARG_PDF_FILE, pdfFile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once, so the title comes back whenever the fragment
        // returns to the foreground.
        requireActivity().setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategory = getArguments().getString(ARG_CATEGORY);
            mPdfFile = getArguments().getString(ARG_PDF_FILE);
            // An unknown or missing category leaves the title empty.
            if (mCategory != null) {
                // The null check above is needed because a switch on a null String throws. For
                // example, "pdf/erti_doa_qunut.pdf" gives the title "Doa Qunut".
                switch (mCategory) {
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
        // fromAsset reads the path relative to the app's assets folder, and the view is ready only
        // after onCreate has set mPdfFile.
        pdfView.fromAsset(mPdfFile)
                .load();

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails at attach time, so a wrong host shows up at once rather than on first use.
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
        // Dropped so the fragment holds no reference to the activity it has left.
        mListener = null;
    }
}
