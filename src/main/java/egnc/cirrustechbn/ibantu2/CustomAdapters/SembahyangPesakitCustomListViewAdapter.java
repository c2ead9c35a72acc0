/*
 * Binds VideoObjects to rows with a title and an image button. A click either goes to
 * iBantuSembahyangPesakitFragment.doClickHere with the row position or opens a share chooser.
 * getView checks the file, sets the icon through Glide, records the result in isItemDownloaded and
 * attaches a listener for that position. onClick then reads the recorded flag rather than the
 * disk. The listener shares the context and fragment given at construction, and the download path
 * needs that fragment to be an iBantuSembahyangPesakitFragment.
 */
package egnc.cirrustechbn.ibantu2.CustomAdapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuSembahyangPesakitFragment;
import egnc.cirrustechbn.ibantu2.Misc.iBantuConstants;
import egnc.cirrustechbn.ibantu2.Objects.VideoObjects;
import egnc.cirrustechbn.ibantu2.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists videos by title. Each row's button shows a share icon when the title's mp4 is already in
 * rootStorageDirectory/videos, and a download icon otherwise. The state found at bind time decides what a
 * click does.
 */
public class SembahyangPesakitCustomListViewAdapter extends BaseAdapter
{
    private final Context context;
    private final ArrayList<VideoObjects> arrayList;
    private final LayoutInflater inflater;
    private final Fragment parentFragment;
    /**
     * Per-position flag written on every bind; SparseBooleanArray.get returns false for a position
     * that has never been bound.
     */
    private final SparseBooleanArray isItemDownloaded;

    public SembahyangPesakitCustomListViewAdapter(Context context, ArrayList<VideoObjects> arrayList, Fragment parentFragment)
    {
        this.isItemDownloaded = new SparseBooleanArray();
        this.context = context;
        this.arrayList = arrayList;
        this.parentFragment = parentFragment;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return this.arrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the title string, not the VideoObjects entry.
        return this.arrayList.get(position).getTitle();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.sembahyang_pesakit_listview, null);
            holder = new ViewHolder();
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.iv_play = convertView.findViewById(R.id.btn_play);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoObjects object = this.arrayList.get(position);
        holder.tv_title.setText(object.getTitle());

        // Example: title "Solat" maps to rootStorageDirectory/videos/Solat.mp4, where the fragment saves it.
        String rootFolder = iBantuConstants.rootStorageDirectory + "videos/";

        String path_mp4 = rootFolder + object.getTitle() + ".mp4";

        File file_mp4 = new File(path_mp4);

        // The disk check runs on every bind, so a file saved after the first bind switches the row
        // to the share icon the next time the row is bound.
        if (file_mp4.exists())
        {
            Glide
                    .with(this.context)
                    .load(android.R.drawable.ic_menu_share)
                    .fitCenter()
                    .dontTransform()
                    .into(holder.iv_play);
            isItemDownloaded.put(position, true);

        }
        else
        {
            Glide
                    .with(this.context)
                    .load(R.drawable.btn_download)
                    .fitCenter()
                    .dontTransform()
                    .into(holder.iv_play);
            isItemDownloaded.put(position, false);
        }
        // A new listener per bind captures this row's position, so a recycled view acts for the
        // row it currently shows.
        holder.iv_play.setOnClickListener(new MyClickListener(position));
        return convertView;
    }

    /**
     * Carries the bound row position and reads the flag recorded for it when clicked.
     */
    private class MyClickListener implements View.OnClickListener
    {
        private final int position;
        MyClickListener(int position)
        {
            this.position = position;
        }

        public int getPosition()
        {
            return position;
        }

        @Override
        public void onClick(View v)
        {
            // The flag reflects the file's state at the last bind, not at click time.
            boolean isDownloaded = isItemDownloaded.get(position);
            if (!isDownloaded)
            {
                ((iBantuSembahyangPesakitFragment) parentFragment).doClickHere(this.position);
            }
            else
            {
                // The listener is attached only to btn_play, so this case is the only one handled.
                switch (v.getId())
                {
                    case R.id.btn_play:
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/mp4");

                        String rootFolder = iBantuConstants.rootStorageDirectory + "videos/";

                        // Rebuilds the same path used in getView, so the shared file matches the
                        // one whose existence set the icon.
                        String path_mp4 = rootFolder + arrayList.get(this.getPosition()).getTitle() + ".mp4";

                        File file_mp4 = new File(path_mp4);
                        Uri uri;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            uri = FileProvider.getUriForFile(context, "egnc.cirrustechbn.ibantu2.provider", file_mp4);
                        }
                        else
                        {
                            uri = Uri.fromFile(file_mp4);
                        }

                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                        // The chooser lets the user pick the receiving app each time instead of
                        // using a default.
                        context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                        break;
                }
            }
        }
    }

    /**
     * Caches the row's title and button views, stored as the row's tag.
     */
    private static class ViewHolder
    {
        ImageView iv_play;
        TextView tv_title;
    }
}
