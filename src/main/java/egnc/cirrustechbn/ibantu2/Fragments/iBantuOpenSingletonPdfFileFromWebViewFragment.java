package egnc.cirrustechbn.ibantu2.Fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;

import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.R;

import java.io.File;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link iBantuOpenSingletonPdfFileFromWebViewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class iBantuOpenSingletonPdfFileFromWebViewFragment extends Fragment {
    private static final String ARG_PATH = "param1";
    private static final int REQUEST_ID = 112;
    private String mPath;
    PDFView pdfView;
    private OnFragmentInteractionListener mListener;
    View rootView;

    boolean isFromDirectory = false;
    String title = "";

    public iBantuOpenSingletonPdfFileFromWebViewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param path The PDF asset, or the folder of a downloaded PDF.
     * @return A new instance of fragment iBantuOpenSingletonPdfFileFromWebViewFragment.
     */
    public static iBantuOpenSingletonPdfFileFromWebViewFragment newInstance(String path) {
        iBantuOpenSingletonPdfFileFromWebViewFragment fragment = new iBantuOpenSingletonPdfFileFromWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reapplied on every resume, so the activity title follows this fragment when
        // the user returns to it.
        requireActivity().setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPath = getArguments().getString(ARG_PATH);
            if (mPath != null) {
                // Known bundled asset paths map to fixed titles. Any other path leaves the title
                // empty at this point.
                switch (mPath){
                    case "pdf/doa_selamat.pdf":
                        title = "Doa Selamat";
                        break;
                    case "pdf/doa_selepas_sembahyang.pdf":
                        title = "Doa Selepas Sembahyang";
                        break;
                    case "pdf/yaasin.pdf":
                        title = "Yaasin";
                        break;
                    case "pdf/wirid_selepas_sembahyang.pdf":
                        title = "Wirid Selepas Sembahyang";
                        break;
                    case "pdf/doa_yaasin.pdf":
                        title = "Doa Yaasin";
                        break;
                }
                // A filename extra on the activity intent overrides the title and makes
                // onCreateView load from storage instead of from assets.
                if(requireActivity().getIntent().hasExtra("filename")){
                    //get title from extra
                    title = requireActivity().getIntent().getStringExtra("filename");
                    isFromDirectory = true;

                } else {

                    // Without the extra, any asset path outside the known list gets the generic
                    // Pamphlets title.
                    if (mPath.equals("pdf/doa_selamat.pdf")||mPath.equals("pdf/doa_selepas_sembahyang.pdf")||mPath.equals("pdf/yaasin.pdf")||
                            mPath.equals("pdf/wirid_selepas_sembahyang.pdf")||mPath.equals("pdf/doa_yaasin.pdf")){


                    } else {
                        //if from other folder
                        title = "Pamphlets";

                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_i_bantu_open_singleton_pdf_file_from_web_view,container, false);

        pdfView = rootView.findViewById(R.id.pdfView);
        if(isFromDirectory){

            runOpenFile();

        } else {

            //asset

            pdfView.fromAsset(mPath)
                    .onTap(e -> false)
                    .load();
        }


        return rootView;
    }

    /**
     * On API 23 and above the file path is mPath with the filename extra appended, so mPath
     * acts as a directory prefix, as it does below 23 too. When permissions are
     * missing, a request is sent and loading resumes from onRequestPermissionsResult.
     */
    private void runOpenFile(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            };
            if (!hasPermissions(getActivity(), PERMISSIONS)) {
                ActivityCompat.requestPermissions(requireActivity(), PERMISSIONS, REQUEST_ID);
            } else {
                //load pdf if permission was granted
                File file = new File(mPath.concat(requireActivity().getIntent().getStringExtra("filename")));
                // A missing file only shows a toast, and the viewer stays empty.
                if (file.exists()) {
                    openPdf(file);
                    Log.d("pdf",mPath);

                }else{
                    Toast.makeText(getActivity(), "file does not exist", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            //load pdf if version is less than M
            File file = new File(mPath.concat(requireActivity().getIntent().getStringExtra("filename")));
            if (file.exists()) {
                openPdf(file);
            }
        }


    }

    private void openPdf(File file) {
        pdfView.fromFile(file)
                .load();
    }

    private static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23, from API 29 on (reading the app's downloads needs no storage permission,
        // as in iBantu.isStoragePermissionGranted), or with a null context or permission list,
        // this returns true without checking anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context != null && permissions != null) {
            for (String permission : permissions) {

                // A single permission that is not granted is enough to return false.
                int permissionCode = ActivityCompat.checkSelfPermission(context, permission);
                if (permissionCode!= PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is inspected. When it is granted, runOpenFile runs again and
        // this time passes the permission check.
        if (requestCode == REQUEST_ID) {
            //reload content after permissions granted
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                runOpenFile();
            } else {
                Toast.makeText(getActivity(), "The app was allowed to write in your storage", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
