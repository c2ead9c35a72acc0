/*
 * Lists videos named in a bundled JSON asset and, on a tap, plays the chosen MP4 from local
 * storage, or first fetches it with the system DownloadManager. onCreateView binds the views and
 * defers filling the list from the asset. A row tap passes through onClickHere to doClickAction,
 * which plays, resumes waiting or starts a download, depending on whether the file exists and what
 * the manager records for that title. showProgress polls on a worker thread and, on success,
 * refreshes the list and calls showVideo; onPrepared starts playback and onCompletion resets the
 * player. The fields fileName and file hand the chosen item from the tap to these later steps.
 */
package egnc.cirrustechbn.ibantu2.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;

import egnc.cirrustechbn.ibantu2.CustomAdapters.WudhuTayammumCustomListViewAdapter;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Misc.iBantuConstants;
import egnc.cirrustechbn.ibantu2.Objects.VideoObjects;
import egnc.cirrustechbn.ibantu2.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own list click listener and as the player's completion and prepared listener, so
 * all callbacks share these fields.
 */
public class iBantuWudhuDanTayammumFragment extends Fragment implements AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{

	/**
	 * Host activity while attached; onButtonPressed forwards to it.
	 */
	private OnFragmentInteractionListener mListener;
	public iBantuWudhuDanTayammumFragment(){}

	public static iBantuWudhuDanTayammumFragment newInstance()
	{
		iBantuWudhuDanTayammumFragment fragment = new iBantuWudhuDanTayammumFragment();

		return fragment;
	}

	@Override
	public void onResume()
	{
		super.onResume();
        // Applied again on each resume so the title returns when this fragment comes back to the
        // front.
        requireActivity().setTitle(R.string.wudhu_tayammum);
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requireActivity().setTitle(R.string.wudhu_tayammum);
    }

    View rootView;
	ProgressBar _progressBar;
	FullscreenVideoLayout vv_video;
	/**
	 * Path of the last chosen video; doClickAction sets it before showVideo reads it.
	 */
	File file;
	WudhuTayammumCustomListViewAdapter adapter;
	TextView tv_progress;
	LinearLayout ll_background;
	ListView lv_wudhu_tayammum;
	/**
	 * Obtained in onCreateView and used for every status query, including the polling in
	 * showProgress.
	 */
	DownloadManager downloadManager;
    /**
     * Title of the tapped row; it is the key given to iBantu.getLongId and the stem of the local
     * file name.
     */
    String fileName;
    String urlString;
	ImageView btn_play;
	/**
	 * Rows in list order; a tapped position indexes straight into this list.
	 */
	ArrayList<VideoObjects> videoObjectsArrayList = new ArrayList<>();
	/**
	 * Uptime in milliseconds of the last accepted tap.
	 */
	private long mLastClickTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_i_bantu_wudhu_dan_tayammum, container, false);
		// Fetched before any tap, because doClickAction and showProgress query it.
		downloadManager = (DownloadManager) requireActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		// Binds the views that updateAdapter and the click path rely on, so it runs before the
		// deferred task.
		doContent();

		Activity activity = requireActivity();
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		// The task posts straight back to the UI thread, so the asset read and the adapter setup
		// both run there, while the fragment is still attached. The executor only defers them
		// until after onCreateView returns.
		executorService.execute(() -> activity.runOnUiThread(() -> { if (isAdded()) updateAdapter(iBantu.loadJSONFromAsset(activity,"jsonfiles/wudhu_tayammum_url.json")); }));
		// The single queued task still runs; shutdown only stops the thread once that task is
		// done.
		executorService.shutdown();

		return rootView;
	}

	private void doContent()
	{
        tv_progress = rootView.findViewById(R.id.tv_progress);
        _progressBar = rootView.findViewById(R.id.progress_bar);
		ll_background = rootView.findViewById(R.id.ll_background);

		Glide.with(requireActivity())
				.load(R.drawable.app_main_background_color)
				.transform(new iBantu.MyTransformation(getActivity()))
				.into(new CustomTarget<Drawable>()
				{
					@Override
					public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
					{
						ll_background.setBackground(resource);
					}

					@Override
					public void onLoadCleared(@Nullable Drawable placeholder)
                    {

                    }
				});

		lv_wudhu_tayammum = rootView.findViewById(R.id.lv_wudhu_tayammum);
		btn_play = rootView.findViewById(R.id.btn_play);
		Glide.with(requireActivity()).load(R.drawable.btn_play).fitCenter().into(btn_play);
        vv_video = rootView.findViewById(R.id.vv_video);
        vv_video.setVisibility(View.GONE);
        vv_video.setOnCompletionListener(this);
        _progressBar.setVisibility(View.GONE);
	}

	public void onButtonPressed(Uri uri)
	{
		// After onDetach the listener is null, and the call does nothing.
		if(mListener != null)
        {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// A host without the listener interface fails immediately on attach.
		if(context instanceof OnFragmentInteractionListener)
		{
			mListener = (OnFragmentInteractionListener) context;
		}
		else
		{
			throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        onClickHere(position);
    }

    public void onClickHere(int position)
    {
        // A tap the helper reports as too soon after mLastClickTime is ignored. Only accepted taps
        // move the time forward, so a burst of taps cannot extend the block.
        if (iBantu.doubleClickPrevention(mLastClickTime)) return;
        mLastClickTime = SystemClock.elapsedRealtime();
        doClickAction(position);
    }

    public void doClickAction(int position) {

        // A duration of -1 is taken to mean nothing is loaded; otherwise the loaded clip is reset
        // before another is chosen.
        if(vv_video.getDuration() != -1){
            vv_video.reset();
        }

        fileName = videoObjectsArrayList.get(position).getTitle();
        urlString = videoObjectsArrayList.get(position).getUrl();

        final String directoryName = iBantuConstants.rootStorageDirectory.concat("videos").concat(File.separator);
        // Defaults to true, so a file on disk with no matching DownloadManager row counts as
        // finished and plays.
        boolean isDownloaded = true;

        // Finds the download record by the id derived from the title and closes the cursor after
        // one read.
        Cursor downloaded_cursor = downloadManager.query(new DownloadManager.Query().setFilterById(iBantu.getLongId(fileName)));
        if (downloaded_cursor.moveToFirst())
        {
            // Only this exact status text counts as finished; a pending or running download leaves
            // the file treated as incomplete.
            isDownloaded = iBantu.statusMessage(downloaded_cursor).equals("Download complete!");
        }
        downloaded_cursor.close();

        // For a title T, the file sits in the "videos" folder under rootStorageDirectory as T
        // followed by ".mp4".
        file = new File(directoryName, fileName.concat(".mp4"));
        // A complete file plays, an incomplete file resumes polling, and a missing file triggers a
        // new download.
        if (file.exists())
        {
            if (isDownloaded)
            {
                showVideo();
            }
            else
            {
                showProgress();
            }
        }
        else
        {
            // The pending state is shown before the permission check, so it is visible whether or
            // not the download starts.
            vv_video.setVisibility(View.GONE);
            btn_play.setVisibility(View.GONE);
            _progressBar.setVisibility(View.VISIBLE);
            if (iBantu.isStoragePermissionGranted(getActivity()))
            {
                // The return value is not kept here; showProgress polls through the manager
                // fetched in onCreateView.
                iBantu.runDownLoadManager(requireActivity(),urlString,fileName,".mp4");
                showProgress();
            }
        }
    }

    private void showProgress()
    {
        // Polls on a background thread every 100 ms. The loop exits when the status reads
        // STATUS_SUCCESSFUL or STATUS_FAILED, or when no row matches; any other status keeps it
        // polling.
        new Thread(() ->
        {
            boolean downloading = true;
            while (downloading)
            {
                Cursor cursor = downloadManager.query(new DownloadManager.Query()
                        .setFilterById(iBantu.getLongId(fileName)));
                if (cursor.moveToFirst())
                {
                    long downloadedBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // getColumnIndexOrThrow raises IllegalArgumentException if the column is
                    // absent, instead of returning -1.
                    if (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) downloading = false;
                    // A failed download has nothing more to wait for; its progress stays as it stopped.
                    if (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) { cursor.close(); return; }
                    // For example, 5,000,000 of 20,000,000 bytes gives 25. Both values are read
                    // with getLong, as the manager stores them. Until the total is known (-1) it reads 0.
                    int progress = totalBytes > 0 ? (int) ((double) downloadedBytes / totalBytes * 100.0) : 0;
                    // getActivity is null after the fragment detaches; polling continues, but no
                    // UI update is posted.
                    if (getActivity() != null)
                    {
                        // downloading changes across iterations, so the UI lambda captures this
                        // effectively final snapshot.
                        boolean finalDownloading = downloading;
                        getActivity().runOnUiThread(() ->
                        {
                            btn_play.setVisibility(View.GONE);
                            _progressBar.setVisibility(View.VISIBLE);
                            _progressBar.setProgress(progress);
                            tv_progress.setText(progress + "%");
                            // A finished download refreshes the rows (share icon) and plays; showVideo clears a loaded video first.
                            if (!finalDownloading)
                            {
                                    adapter.notifyDataSetChanged();
                                    showVideo();
                            }
                        });
                    }


                }
                else
                {
                    // No row: the download was removed, so there is nothing more to wait for.
                    downloading = false;
                }
                cursor.close();
                // Without this pause the loop floods the UI thread with updates and it never idles.
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        }).start();
    }

    private void showVideo()
    {
        try
        {
            // Shows the player and loads the file chosen in doClickAction; playback itself begins
            // in onPrepared.
            vv_video.setVisibility(View.VISIBLE);
            vv_video.setActivity(getActivity());
            btn_play.setVisibility(View.GONE);
            if (vv_video.getDuration() != -1)
            {
                vv_video.reset();
            }
            // If setVideoURI throws, the remaining steps (focus and the prepared listener) are
            // skipped and the error is only logged.
            Uri videoUri = Uri.parse("file:///" + file.getAbsolutePath());
            vv_video.setVideoURI(videoUri);
            vv_video.requestFocus();
            vv_video.setOnPreparedListener(this);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The list is filled afresh, as the view is made again when it comes back from the back stack.
     */
    public void updateAdapter(String json)
    {
        // Parses before building the adapter so it sees the filled list; each call sets a new
        // adapter and item listener.
        parseJsonString(json);
        // The adapter is handed this fragment along with the rows.
        adapter = new WudhuTayammumCustomListViewAdapter(requireActivity(), videoObjectsArrayList,this);
        lv_wudhu_tayammum.setAdapter(adapter);
        lv_wudhu_tayammum.setOnItemClickListener(this);
    }

    private void parseJsonString(String json)
    {
        // Emptied first so that calling this again does not duplicate rows.
        videoObjectsArrayList.clear();
        try
        {
            JSONArray jsonArray = new JSONArray(json);
            // A row lacking "title" or "url" throws and stops the loop; earlier rows remain, and
            // an unparseable string leaves the list empty.
            for ( int index = 0; index < jsonArray.length(); index++ )
            {
                JSONObject row = jsonArray.getJSONObject(index);
                VideoObjects videoObjects = new VideoObjects();
                videoObjects.setTitle(row.getString("title"));
                videoObjects.setUrl(row.getString("url"));
                videoObjectsArrayList.add(videoObjects);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

	public boolean isStoragePermissionGranted()
	{
		// Before API 23 (Android 6.0) this permission is granted at install, so the answer is
		// simply true.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if(requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			{
				return true;
			}
			else
			{
				// Asks with request code 1 and returns false at once; the user's answer arrives
				// later through the activity's result callback.
				ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return false;
			}
		}
		else
		{
			return true;
		}
	}

	public FullscreenVideoLayout getVideoView()
	{
		// Null until onCreateView binds the view; otherwise this is the player the fragment
		// drives.
		if(vv_video != null)
        {
			return vv_video;
		}
		else
		{
			return null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp)
    {
        // Resets the player after a clip ends, matching the resets done before each new load.
        vv_video.reset();
    }

	@Override
	public void onPrepared(MediaPlayer mp)
    {
	    // Starts the prepared clip unless it is already playing.
	    if (!vv_video.isPlaying())
        {
            vv_video.start();
        }
	}
}
