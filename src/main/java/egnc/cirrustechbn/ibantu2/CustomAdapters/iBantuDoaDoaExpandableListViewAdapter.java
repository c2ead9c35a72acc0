/*
 * Feeds an expandable list in which every DoaDoaObjects entry is one group: its title forms the
 * header, and its Jawi text with translation forms the single child. Counts come from arrayList,
 * and both view methods index it by groupPosition, so group i and its child always show entry i.
 * Rows are built once and then recycled, with their views found through id-keyed holders stored in
 * each row's tag. Unlike the header, a child is filled only when its entry has Jawi text.
 */
package egnc.cirrustechbn.ibantu2.CustomAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Objects.DoaDoaObjects;
import egnc.cirrustechbn.ibantu2.R;

import java.util.ArrayList;
import java.util.HashMap;

public class iBantuDoaDoaExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Held by reference and read at each bind; the group count and both view methods depend on it.
     */
    private ArrayList<DoaDoaObjects> arrayList;
    private LayoutInflater inflater;

    public iBantuDoaDoaExpandableListViewAdapter(Context context, ArrayList<DoaDoaObjects> arrayList){
        this.context = context;
        this.arrayList = arrayList;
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
        // Returns the position itself, not the entry.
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The new holder is used only when a header is inflated; on reuse it is replaced by the
        // holder from the tag.
        ViewHolderHeader viewHolderHeader = new ViewHolderHeader();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.doa_doa_header_expandable, parent, false);
            TextView tvHeader = convertView.findViewById(R.id.tv_header);
            // Stored under the view's own id, which is the key getView is called with below.
            viewHolderHeader.addView(tvHeader);
            convertView.setTag(viewHolderHeader);
        } else {
            viewHolderHeader = (ViewHolderHeader) convertView.getTag();
        }
        // Runs for new and recycled headers alike, so an earlier group's title never remains.
        TextView tvHeader = (TextView)viewHolderHeader.getView(R.id.tv_header);
        tvHeader.setText(arrayList.get(groupPosition).getTitle());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = new ChildViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.doa_doa_child_expandable, parent, false);
            TextView tvJawi = convertView.findViewById(R.id.tv_jawi);
            TextView tvTerjemahan = convertView.findViewById(R.id.tv_terjemahan);

            childViewHolder.addView(tvJawi);
            childViewHolder.addView(tvTerjemahan);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Lookup by R.id works because addView stored each view under its own id at inflation.
        TextView tvJawi = (TextView)childViewHolder.getView(R.id.tv_jawi);
        TextView tvTerjemahan = (TextView)childViewHolder.getView(R.id.tv_terjemahan);

        // Text and fonts are set only when the entry has Jawi text. The translation is not checked
        // on its own. Without Jawi text both views are cleared, so a recycled row keeps no old text.
        if (arrayList.get(groupPosition).getJawi() != null) {
            tvJawi.setText(arrayList.get(groupPosition).getJawi());
            tvTerjemahan.setText(arrayList.get(groupPosition).getTerjemahan());

            iBantu.applyTraditionalArabicFont(context, tvJawi);
            // Fonts are applied only in this branch; in the cleared branch the views keep whatever
            // font they already had.
            iBantu.applyTerjemahanFont(tvTerjemahan);
        } else {
            tvJawi.setText("");
            tvTerjemahan.setText("");
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so a tap on a child is not treated as a child click.
        return false;
    }

    /**
     * Caches header views by id so that recycled headers skip findViewById; getView returns null
     * for an id that was never added.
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
     * Is the child-row holder, storing the Jawi and translation views under their ids.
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
