/*
 * Binds VideoObjects to rows with a title and an image button whose icon and click action depend
 * on whether the title's mp4 exists. getView does the file check on each bind, loads the matching
 * icon through Glide, writes the result into isItemDownloaded and attaches a listener holding the
 * row position. The listener filters by view id first and then reads that stored flag. A set flag
 * builds a share intent for the same path, and a clear flag calls onClickHere on the parent
 * fragment, which must be an iBantuWudhuDanTayammumFragment.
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

import egnc.cirrustechbn.ibantu2.Fragments.iBantuWudhuDanTayammumFragment;
import egnc.cirrustechbn.ibantu2.Misc.iBantuConstants;
import egnc.cirrustechbn.ibantu2.Objects.VideoObjects;
import egnc.cirrustechbn.ibantu2.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists videos by title. The row button shares the mp4 when it exists under rootStorageDirectory/videos
 * and asks the fragment to download it otherwise. The choice is recorded per position when the row is bound.
 */
public class WudhuTayammumCustomListViewAdapter extends BaseAdapter
{
    private final Context context;
    private final ArrayList<VideoObjects> arrayList;
    private final LayoutInflater inflater;
    private final Fragment parentFragment;
    /**
     * Written by getView for each bound position; an unbound position reads as false, which leads
     * to the fragment call.
     */
    private final SparseBooleanArray isItemDownloaded;

    public WudhuTayammumCustomListViewAdapter(Context context, ArrayList<VideoObjects> arrayList, Fragment parentFragment)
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
        // Returns the title string rather than the VideoObjects entry.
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
            // Inflated without a parent, so the inflater applies no layout params from the row
            // layout's root.
            convertView = inflater.inflate(R.layout.wudhu_tayammum_listview, null);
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

        // Example: title "Wudhu" gives rootStorageDirectory/videos/Wudhu.mp4, where the fragment saves it.
        String rootFolder = iBantuConstants.rootStorageDirectory + "videos/";

        String path_mp4 = rootFolder + object.getTitle() + ".mp4";

        File file_mp4 = new File(path_mp4);

        // Checked on every bind, so once the fragment has saved the file, the next bind of the row
        // shows the share icon.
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
        // The listener is recreated per bind because rows are recycled; a stale listener would act
        // on the previous row's position.
        holder.iv_play.setOnClickListener(new MyClickListener(position));

        return convertView;
    }

    /**
     * Holds the row position captured at bind time, used both for the flag lookup and to rebuild
     * the file path.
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
            switch (v.getId())
            {
                case R.id.btn_play:
                    // Uses the state from the last bind rather than checking the file again at
                    // click time.
                    if (isItemDownloaded.get(position))
                    {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/mp4");

                        String rootFolder = iBantuConstants.rootStorageDirectory + "videos/";

                        // Same path as computed in getView, so the shared file is the one whose
                        // existence chose this branch.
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

                        // The chooser shows the list of apps every time rather than using a
                        // default app.
                        context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                    }
                    else
                    {
                        ((iBantuWudhuDanTayammumFragment) parentFragment).onClickHere(this.position);
                    }
                    break;
            }
        }
    }

    /**
     * Caches the row's button and title views, stored as the row's tag.
     */
    private static class ViewHolder
    {
        private ImageView iv_play;
        private TextView tv_title;
    }
}
