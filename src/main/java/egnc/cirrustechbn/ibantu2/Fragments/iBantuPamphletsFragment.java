package egnc.cirrustechbn.ibantu2.Fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import egnc.cirrustechbn.ibantu2.Activities.iBantuOpenSingletonPdfFileFromWebViewActivity;
import egnc.cirrustechbn.ibantu2.CustomAdapters.iBantuPamphletsCustomListViewAdapter;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Misc.iBantuConstants;
import egnc.cirrustechbn.ibantu2.Objects.PamphletObject;
import egnc.cirrustechbn.ibantu2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists pamphlets from a remote JSON feed in two columns, and opens each one as a local PDF or
 * downloads it first. The host activity must implement OnFragmentInteractionListener, or attaching
 * throws.
 */
public class iBantuPamphletsFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    ListView lv_pamphlets;
    View rootView;
    /*Pamphlets*/
    ArrayList<PamphletObject> arrayListColumnOne = new ArrayList<>();
    ArrayList<PamphletObject> arrayListColumnTwo = new ArrayList<>();
    iBantuPamphletsCustomListViewAdapter adapter;
    ProgressBar progressBar;
    DownloadManager downloadManager;
    String urlString, fileName;

    public iBantuPamphletsFragment() {
    }

    public static iBantuPamphletsFragment newInstance() {
        iBantuPamphletsFragment fragment = new iBantuPamphletsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_i_bantu_pamphlets, container, false);
        lv_pamphlets = rootView.findViewById(R.id.lv_pamphlets);
        progressBar = rootView.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        // The two lists are fields, so they outlive a re-created view. Clearing them stops a
        // second fetch from appending duplicate rows.
        if ((!arrayListColumnOne.isEmpty()) || (!arrayListColumnTwo.isEmpty())) {
            arrayListColumnOne.clear();
            arrayListColumnTwo.clear();
        }
        populateArrayLists();

        return rootView;
    }


    private void populateArrayLists() {
        // The fetch runs off the main thread. shutdown() still lets the queued task finish, and
        // then the worker thread ends. The activity is taken here, as the user may leave before
        // the server answers.
        Activity activity = requireActivity();
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            String url = iBantuConstants.postersHost() + "/IbantuSolat/get_posters?token=YOUR_API_TOKEN";
            String data = iBantu.GetMethod(url);

            // UI in UI thread...
            activity.runOnUiThread(() -> {
                if (isAdded()) updateAdapter(data);
            });
        });

        // Shutdown the executor after use
        executor.shutdown();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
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
     * Parsing fills the column lists afresh, and a fresh adapter is then built over them.
     */
    public void updateAdapter(final String res) {
        parseJsonString(res);
        // Refresh the main UI for the changes to reflect immediately
        adapter = new iBantuPamphletsCustomListViewAdapter(requireActivity(), arrayListColumnOne, arrayListColumnTwo, iBantuPamphletsFragment.this);
        lv_pamphlets.setAdapter(adapter);
        lv_pamphlets.setDividerHeight(0);
    }

    private void parseJsonString(String jsonData) {
        arrayListColumnOne.clear();
        arrayListColumnTwo.clear();
        // No answer from the server (null) leaves the list empty.
        if (jsonData == null) return;
        try {
            // A missing key or malformed JSON only prints a stack trace. Items parsed before the
            // failure are kept, and the rest are dropped.
            JSONArray pamphlets = new JSONArray(jsonData);
            for (int i = 0; i < pamphlets.length(); i++) {
                JSONObject jsonObject = pamphlets.getJSONObject(i);
                PamphletObject obj = new PamphletObject();
                obj.setId(jsonObject.getString("ID"));
                obj.setTitle(jsonObject.getString("TITLE"));
                obj.setCover_url(jsonObject.getString("COVER_URL"));
                obj.setPoster_url(jsonObject.getString("POSTER_URL"));

                // Even indexes go to column one and odd to column two. With 5 items, column one
                // gets 0, 2 and 4 and column two gets 1 and 3, so column one is never shorter.
                if (i % 2 == 0) {
                    // obj will go to column one of 2 column array list
                    arrayListColumnOne.add(obj);
                } else {
                    // obj will go to column 2 of 2 column array list
                    arrayListColumnTwo.add(obj);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * column is 1 or 2, and position indexes into that column's list. The title doubles as the
     * file name, so two pamphlets with the same title share one file.
     */
    public void doClickAction(int column, int position) {
        String actualDirPath = iBantuConstants.rootStorageDirectory.concat("pamphlets").concat(File.separator);
        switch (column) {
            case 1:
                fileName = arrayListColumnOne.get(position).getTitle();
                urlString = arrayListColumnOne.get(position).getPoster_url();
                break;
            case 2:
                fileName = arrayListColumnTwo.get(position).getTitle();
                urlString = arrayListColumnTwo.get(position).getPoster_url();
                break;
            default:
                break;
        }

        // The path is rootStorageDirectory + "pamphlets/" + title + ".pdf". If that file exists it
        // is opened instead of downloaded.
        File newPdfFile = new File(actualDirPath, fileName.concat(".pdf"));
        if (newPdfFile.exists()) {
            Intent openFileIntent = new Intent(getActivity(), iBantuOpenSingletonPdfFileFromWebViewActivity.class);
            openFileIntent.putExtra("doa", actualDirPath);
            openFileIntent.putExtra("filename", fileName.concat(".pdf"));
            openFileIntent.putExtra("share", "true");
            requireActivity().startActivity(openFileIntent);
        } else {
            if (iBantu.isStoragePermissionGranted(getActivity())) {
                if (downloadManager == null) {
                    downloadManager = (DownloadManager) requireActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                }
                // Looks up the download under the id iBantu.getLongId gives for this file name. No
                // row, or a failed one, means none is under way, so a new download starts.
                DownloadManager.Query downloadManagerQuery = new DownloadManager.Query().setFilterById(iBantu.getLongId(fileName));
                Cursor cursor = downloadManager.query(downloadManagerQuery);
                if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_FAILED) {
                    int bytesDownloadedSoFar = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytesTotal = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // Only a partly done download shows a toast. The cast to double keeps the
                    // division from truncating: 300 of 1200 bytes gives 25%.
                    if (bytesDownloadedSoFar < bytesTotal) {
                        Toast.makeText(requireContext(), "Downloading in progress: " + (int) ((double) bytesDownloadedSoFar / bytesTotal * 100) + "%", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The returned manager replaces the cached one, and the polling thread queries
                    // it.
                    downloadManager = iBantu.runDownLoadManager(requireActivity(), urlString, fileName, ".pdf");
                    showProgressDialogDismissable();
                }
                cursor.close();
            } else {
                Toast.makeText(requireActivity(), "permission not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Polls the download on a background thread every 100 ms. The loop ends when the status reads
     * STATUS_SUCCESSFUL or STATUS_FAILED, or when no row matches, and each pass opens and closes
     * its own cursor.
     */
    private void showProgressDialogDismissable() {
        new Thread(() -> {
            boolean stillDownloading = true;
            while (stillDownloading) {
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(iBantu.getLongId(fileName)));
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        long downloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        long totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            stillDownloading = false;
                        }
                        // A failed download has nothing more to wait for.
                        if (status == DownloadManager.STATUS_FAILED) {
                            cursor.close();
                            return;
                        }
                        // For example, 512 of 2048 bytes gives 25. Until the total is known (-1)
                        // it reads 0.
                        final int progress = totalBytes > 0 ? (int) ((downloadedBytes / (double) totalBytes) * 100) : 0;
                        // Once the fragment is detached, UI updates are skipped but polling goes
                        // on.
                        if (getActivity() != null) {
                            // The lambda needs an effectively final copy of the flag.
                            boolean finalStillDownloading = stillDownloading;
                            getActivity().runOnUiThread(() -> {
                                progressBar.setVisibility(View.VISIBLE);
                                progressBar.setProgress(progress);

                                if (!finalStillDownloading) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(getActivity(), "Download is complete", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // No row: the download was removed, so there is nothing more to wait for.
                        stillDownloading = false;
                    }
                    cursor.close();
                }
                // Without this pause the loop floods the UI thread with updates and it never idles.
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        }).start();
    }
}
