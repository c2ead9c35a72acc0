/*
 * Shows pamphlets two per list row and passes taps on a cover to the hosting fragment. For row
 * position p, getView takes item p of the first list for the left half, and item p of the second
 * list, if there is one, for the right half. It sets both titles in one font and loads each cover
 * image and half-background through Glide. A tap on either cover calls doClickAction on the parent
 * fragment with the column number (1 or 2) and the row position. Each row's views are cached in a
 * ViewHolder kept in its tag.
 */
package egnc.cirrustechbn.ibantu2.CustomAdapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import egnc.cirrustechbn.ibantu2.Fragments.iBantuPamphletsFragment;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Objects.PamphletObject;
import egnc.cirrustechbn.ibantu2.R;

import java.util.ArrayList;

/**
 * Each row shows two pamphlets side by side: the left from arrayListColumnOne and the right from
 * arrayListColumnTwo, at the same position.
 */
public class iBantuPamphletsCustomListViewAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<PamphletObject> arrayListColumnOne;
    private final ArrayList<PamphletObject> arrayListColumnTwo;
    /**
     * Must be an iBantuPamphletsFragment, because fireClickAction casts it; any other fragment
     * throws a ClassCastException on the first tap.
     */
    Fragment parentFragment;
    LayoutInflater inflater;

    public iBantuPamphletsCustomListViewAdapter(Context context, ArrayList<PamphletObject> arrayListColumnOne,
                                                ArrayList<PamphletObject> arrayListColumnTwo, Fragment parentFragment) {
        this.context = context;
        this.arrayListColumnOne = arrayListColumnOne;
        this.arrayListColumnTwo = arrayListColumnTwo;
        this.parentFragment = parentFragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count follows arrayListColumnOne, which is never shorter. With an odd count the
        // last row has no item in arrayListColumnTwo, and its right-hand half is hidden.
        return arrayListColumnOne.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pamphlets_list_view, null);
            holder = new ViewHolder();
            holder.ll_item_one = convertView.findViewById(R.id.ll_item_one);
            holder.ll_item_two = convertView.findViewById(R.id.ll_item_two);
            holder.tv_title_one = convertView.findViewById(R.id.tv_title_one);
            holder.tv_title_two = convertView.findViewById(R.id.tv_title_two);
            holder.cover_url_one = convertView.findViewById(R.id.iv_cover_url_one);
            holder.cover_url_two = convertView.findViewById(R.id.iv_cover_url_two);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PamphletObject pamphletOne = arrayListColumnOne.get(position);
        // Example: with five items in column one and four in column two, row 4 finds no right-hand
        // item, so pamphletTwo is null.
        PamphletObject pamphletTwo = position < arrayListColumnTwo.size() ? arrayListColumnTwo.get(position) : null;
        // Visibility is reset on every bind, so a recycled row that was hidden shows again.
        // INVISIBLE keeps the empty half's space in the row.
        holder.ll_item_two.setVisibility(pamphletTwo != null ? View.VISIBLE : View.INVISIBLE);

        holder.tv_title_one.setText(pamphletOne.getTitle());
        // With no right-hand item, a recycled row keeps its old right title, but that title stays
        // hidden along with its half.
        if (pamphletTwo != null) holder.tv_title_two.setText(pamphletTwo.getTitle());

        iBantu.applyHelveticaNeueFont(context, holder.tv_title_one);
        // The font is applied to both titles, even when the right half is hidden.
        iBantu.applyHelveticaNeueFont(context, holder.tv_title_two);

        setImage(holder.ll_item_one, pamphletOne.getCover_url(), holder.cover_url_one);
        if (pamphletTwo != null) setImage(holder.ll_item_two, pamphletTwo.getCover_url(), holder.cover_url_two);

        // Listeners are set again on every bind, so they capture this call's position; a recycled
        // row would otherwise report the position it was first built for.
        holder.cover_url_one.setOnClickListener(
                v -> fireClickAction(1, position));

        holder.cover_url_two.setOnClickListener(
                v -> fireClickAction(2, position));

        return convertView;
    }

    /**
     * The fragment receives only the column number and the row position, and must look up the
     * pamphlet in its own lists.
     */
    private void fireClickAction(int itemNo, int position) {
        ((iBantuPamphletsFragment) parentFragment).doClickAction(itemNo, position);
    }

    /**
     * Loads the shared background drawable into ll and the cover from url into iv, both with the
     * same transformation. The background uses a custom target because a LinearLayout is not an
     * ImageView; Glide delivers the result to onResourceReady, which sets it as the layout's
     * background.
     */
    private void setImage(LinearLayout ll, String url, ImageView iv) {

        Glide.with(context).load(R.drawable.pamphlets_bg)
                .transform(new iBantu.MyTransformation(context))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                                @Nullable Transition<? super Drawable> transition) {
                        ll.setBackground(resource);
                    }

                    // Does nothing, so the background set earlier stays on the layout after the
                    // load is cleared.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

        // Loading into an ImageView replaces any earlier Glide request on that view, so a recycled
        // row shows the cover for its new position.
        Glide.with(context).load(url)
                .transform(new iBantu.MyTransformation(context))
                .into(iv);
    }

    /**
     * Holds one row's two halves, with their titles and cover images.
     */
    private static class ViewHolder {
        LinearLayout ll_item_one;
        LinearLayout ll_item_two;
        TextView tv_title_one, tv_title_two;
        ImageView cover_url_one;
        ImageView cover_url_two;
    }
}
