/*
 * Feeds an expandable list in which each entry of arrayList becomes one group: the header shows
 * the entry's title, and the group's single child shows its Jawi text and translation. The list
 * widget asks getGroupCount and getChildrenCount for the shape, then calls getGroupView and
 * getChildView to build or recycle rows. Both view methods index the same arrayList by
 * groupPosition, so group i and its child always show entry i. Each row keeps a small id-keyed
 * holder in its tag, filled once when the row is inflated and read back when the row is reused.
 */
package egnc.cirrustechbn.ibantu2.CustomAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Objects.AmalanHarianListObject;
import egnc.cirrustechbn.ibantu2.R;

import java.util.ArrayList;
import java.util.HashMap;

public class iBantuAmalanHarianListItemsCustomExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Held by reference, not copied, and read at every bind, so headers and children always
     * reflect the list's current contents at the moment they are drawn.
     */
    private ArrayList<AmalanHarianListObject> arrayList;
    private LayoutInflater inflater;

    public iBantuAmalanHarianListItemsCustomExpandableListViewAdapter(Context context, ArrayList<AmalanHarianListObject> arrayList){
        this.context = context;
        this.arrayList = arrayList;
        // Resolved once from the given context so that every later inflation reuses the same
        // inflater.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return arrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1; // always return 1 for this adapter, as there is only one child for every parent
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the position itself rather than the entry, so a caller that wants the data must
        // index arrayList on its own.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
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
        // The ids above are plain positions, so they are declared unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call, but it is kept only when a new row is inflated; on
        // reuse it is replaced by the holder stored in the row's tag.
        ViewHolderHeader viewHolderHeader = new ViewHolderHeader();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.amalan_harian_header_expandable, parent, false);
            TextView tvHeader = convertView.findViewById(R.id.tv_header);
            // The holder keys each view by its own id, so the lookup further down must use the
            // same R.id that the layout assigns.
            viewHolderHeader.addView(tvHeader);
            convertView.setTag(viewHolderHeader);
        } else {
            viewHolderHeader = (ViewHolderHeader) convertView.getTag();
        }
        // Runs on both paths, so a recycled header always gets the title of the group it now
        // shows.
        TextView tvHeader = (TextView)viewHolderHeader.getView(R.id.tv_header);
        tvHeader.setText(arrayList.get(groupPosition).getTitle());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Follows the same pattern as the header: the new holder is kept only when inflating, and
        // is otherwise replaced by the holder from the tag.
        ChildViewHolder childViewHolder = new ChildViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.amalan_harian_child_expandable, parent, false);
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

        // Both texts come from the group's entry; childPosition is not used, since each group has
        // exactly one child.
        tvJawi.setText(arrayList.get(groupPosition).getJawi());
        // The font is reapplied on every bind, for new and recycled rows alike.
        iBantu.applyTraditionalArabicFont(context, tvJawi);

        tvTerjemahan.setText(arrayList.get(groupPosition).getTerjemahan());
        iBantu.applyTerjemahanFont(tvTerjemahan);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so a tap on a child row does not count as a child click.
        return false;
    }

    /**
     * Caches a header's views by view id so that a recycled row needs no findViewById. addView
     * returns the holder so calls can be chained, and getView returns null for an id that was
     * never added.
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
     * Has the same shape as the header holder but is kept separate for child rows, which store
     * both the Jawi and translation views.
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
