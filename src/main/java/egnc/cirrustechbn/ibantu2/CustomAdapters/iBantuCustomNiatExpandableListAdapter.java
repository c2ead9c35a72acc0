/*
 * Drives an expandable list of niat groups. niatTitleArrayObjects gives the group order and
 * titles, and niatItemhashMapObjects maps each title to that group's child entries. Every child
 * call first looks up its group's title and then indexes the mapped list, so each title in the
 * list needs a key in the map; if a key is missing, get returns null and the following size or get
 * call throws. Headers show the title on a primary-colour band, and children show Jawi text with
 * its translation. Rows cache their views through id-keyed holders kept in the tag.
 */
package egnc.cirrustechbn.ibantu2.CustomAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Objects.NiatObjects;
import egnc.cirrustechbn.ibantu2.R;

import java.util.ArrayList;
import java.util.HashMap;

public class iBantuCustomNiatExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The order of this list fixes the group order, and its titles are the keys into the map
     * below.
     */
    ArrayList<NiatObjects> niatTitleArrayObjects;
    /**
     * Holds children keyed by group title. Two groups with the same title would share one child
     * list.
     */
    HashMap<String, ArrayList<NiatObjects>> niatItemhashMapObjects;
    LayoutInflater inflater;

    public iBantuCustomNiatExpandableListAdapter(Context context,
                                                 ArrayList<NiatObjects> arrayNiatTitleObjects,
                                                 HashMap<String, ArrayList<NiatObjects>> listItemsNiat){
        this.context = context;
        this.niatTitleArrayObjects = arrayNiatTitleObjects;
        this.niatItemhashMapObjects = listItemsNiat;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return niatTitleArrayObjects.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: if group 0's title is "A" and the map holds three entries under "A", this
        // returns 3.
        return niatItemhashMapObjects.get(niatTitleArrayObjects.get(groupPosition).getTitle()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the title string, which is also this group's key in the child map.
        return niatTitleArrayObjects.get(groupPosition).getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the NiatObjects entry itself, found first by title and then by child index.
        return niatItemhashMapObjects.get(
                niatTitleArrayObjects.get(groupPosition).getTitle())
                .get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // This holder is kept only when a new header is inflated; a reused header brings its own
        // holder in the tag.
        ViewHolderHeader viewHolderHeader = new ViewHolderHeader();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.niat_header_expandable_list_view, parent, false);
            TextView tvTitle = convertView.findViewById(R.id.tv_title);
            // The layout around the title is cached as well, so that its background can be set on
            // each bind.
            LinearLayout tvTitleLayout = convertView.findViewById(R.id.tv_title_layout);

            viewHolderHeader.addView(tvTitle);
            viewHolderHeader.addView(tvTitleLayout);
            convertView.setTag(viewHolderHeader);
        } else {
            viewHolderHeader = (ViewHolderHeader) convertView.getTag();
        }

        TextView tvTitle = (TextView)viewHolderHeader.getView(R.id.tv_title);
        LinearLayout tvTitleLayout = (LinearLayout)viewHolderHeader.getView(R.id.tv_title_layout);

        // Set on every bind, so every header, whether new or recycled, gets the primary colour.
        tvTitleLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        tvTitle.setText(niatTitleArrayObjects.get(groupPosition).getTitle());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = new ChildViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.niat_item_expandable_list_view, parent, false);

            TextView tvJawi = convertView.findViewById(R.id.tv_jawi);
            TextView tvTerjemahan = convertView.findViewById(R.id.tv_terjemahan);


            childViewHolder.addView(tvJawi);
            childViewHolder.addView(tvTerjemahan);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        TextView tvJawi = (TextView)childViewHolder.getView(R.id.tv_jawi);
        TextView tvTerjemahan = (TextView)childViewHolder.getView(R.id.tv_terjemahan);

        // Both texts repeat the title-then-index lookup used in getChild, so the same rule on the
        // map applies here.
        tvJawi.setText(niatItemhashMapObjects.get(
                niatTitleArrayObjects.get(groupPosition).getTitle())
                .get(childPosition).getJawi());
        iBantu.applyTraditionalArabicFont(context, tvJawi);

        tvTerjemahan.setText(niatItemhashMapObjects.get(
                niatTitleArrayObjects.get(groupPosition).getTitle())
                .get(childPosition).getTerjemahan());
        iBantu.applyTerjemahanFont(tvTerjemahan);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected; the rows only display text.
        return false;
    }

    /**
     * Maps view id to view for a header row. addView returns the holder for chaining, and getView
     * returns null for an id that was never stored.
     */
    private class ViewHolderHeader{
        private HashMap<Integer, View> storedViews;

        ViewHolderHeader() {
            storedViews = new HashMap<>();
        }

        public ViewHolderHeader addView(View view){
            int viewIdentifier = view.getId();
            storedViews.put(viewIdentifier, view);
            return this;
        }
        View getView(int viewIdentifier){
            return storedViews.get(viewIdentifier);
        }
    }

    /**
     * Is the child-row counterpart of the header holder, storing the Jawi and translation views
     * under their ids.
     */
    private class ChildViewHolder{
        private HashMap<Integer, View> storedViews;

        ChildViewHolder() {
            storedViews = new HashMap<>();
        }

        public ChildViewHolder addView(View view){
            int viewIdentifier = view.getId();
            storedViews.put(viewIdentifier, view);
            return this;
        }
        View getView(int viewIdentifier){
            return storedViews.get(viewIdentifier);
        }
    }
}
