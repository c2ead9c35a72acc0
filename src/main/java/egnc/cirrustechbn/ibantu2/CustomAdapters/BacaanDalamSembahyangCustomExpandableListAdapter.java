/*
 * Feeds an ExpandableListView whose groups are the entries of objects, in list order. Each group's
 * children are the list stored in hashMap under that group's title. Header rows show the title.
 * Child rows show the Jawi text in the traditional Arabic font and its translation in the
 * translation font. Both row kinds cache their TextViews by view id in a holder attached as the
 * view tag, so a recycled row is refilled without looking its views up again. Children cannot be
 * selected and every id is a plain position.
 */
package egnc.cirrustechbn.ibantu2.CustomAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Objects.BacaanDalamSembahyangMenuObjects;
import egnc.cirrustechbn.ibantu2.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BacaanDalamSembahyangCustomExpandableListAdapter extends BaseExpandableListAdapter
{
    private Context context;
    /**
     * Defines the group order; each entry's title is the key used to look up its children in
     * hashMap.
     */
    ArrayList<BacaanDalamSembahyangMenuObjects> objects;
    /**
     * Children per group title; a title missing from the map yields a group with zero children.
     */
    HashMap<String, ArrayList<BacaanDalamSembahyangMenuObjects>> hashMap;
    LayoutInflater inflater;

    public BacaanDalamSembahyangCustomExpandableListAdapter(Context context, ArrayList<BacaanDalamSembahyangMenuObjects> objects, HashMap<String, ArrayList<BacaanDalamSembahyangMenuObjects>> hashMap)
    {
        this.context = context;
        this.objects = objects;
        this.hashMap = hashMap;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount()
    {
        return objects.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // The title lookup is repeated on each call, so changes to hashMap show up in the counts
        // on the next refresh.
        if (hashMap.containsKey(objects.get(groupPosition).getTitle()))
        {
            return hashMap.get(objects.get(groupPosition).getTitle()).size();
        }
        else
        {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // Returns the entry's type, although the header row displays its title.
        return objects.get(groupPosition).getType();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Precondition: the group's title must be a key in hashMap, which holds whenever
        // getChildrenCount reported this child position.
        return hashMap.get(objects.get(groupPosition).getTitle()).get(childPosition);
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // A fresh holder is built on every call but replaced by the stored one when convertView is
        // reused.
        ViewHolderHeader holderHeader = new ViewHolderHeader();
        View v = convertView;
        if (v == null)
        {
            v = inflater.inflate(R.layout.bacaan_dalam_sembahyang_header_expandable_list_view, parent, false);
            TextView tv_header = v.findViewById(R.id.tv_header);
            // Stored under the TextView's own id, so getView(R.id.tv_header) returns it on later
            // binds.
            holderHeader.addView(tv_header);
            v.setTag(holderHeader);
        }
        else
        {
            holderHeader = (ViewHolderHeader) v.getTag();
        }

        TextView tv_header = (TextView) holderHeader.getView(R.id.tv_header);
        tv_header.setText(objects.get(groupPosition).getTitle());
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ChildViewHolder holderChild = new ChildViewHolder();
        View v = convertView;

        // Only a group whose title is in hashMap gets a child row; the null return pairs with the
        // zero count reported for such groups.
        if (hashMap.containsKey(objects.get(groupPosition).getTitle()))
        {
            if (v == null)
            {
                v = inflater.inflate(R.layout.bacaan_dalam_sembahyang_child_expandable_list_view, parent, false);
                TextView tv_child_jawi = v.findViewById(R.id.tv_child);
                TextView tv_child_terjemahan = v.findViewById(R.id.tv_child_terjemahan);
                holderChild.addView(tv_child_jawi);
                holderChild.addView(tv_child_terjemahan);
                v.setTag(holderChild);
            }
            else
            {
                holderChild = (ChildViewHolder) v.getTag();
            }

            TextView tv_child_jawi = (TextView) holderChild.getView(R.id.tv_child);
            TextView tv_child_terjemahan = (TextView) holderChild.getView(R.id.tv_child_terjemahan);
            tv_child_jawi.setText(hashMap.get(objects.get(groupPosition).getTitle())
                    .get(childPosition).getJawi());
            tv_child_terjemahan.setText(hashMap.get(objects.get(groupPosition).getTitle())
                    .get(childPosition).getTerjemahan());
            // Fonts are reapplied on each bind, so a reused row gets the same styling as a newly
            // inflated one.
            iBantu.applyTraditionalArabicFont(context, tv_child_jawi);
            iBantu.applyTerjemahanFont(tv_child_terjemahan);
            return v;
        }
        else
        {
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Ids are positions within one group, so children of different groups share ids;
        // hasStableIds reports false to match.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return false;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    /**
     * Maps a view id to its view for one inflated header; lookups for an id that was never added
     * return null.
     */
    private class ViewHolderHeader
    {
        private HashMap<Integer, View> storedViews = new HashMap<Integer, View>();
        ViewHolderHeader()
        {
        }

        public ViewHolderHeader addView(View view)
        {
            Integer id = view.getId();
            storedViews.put(id, view);
            return this;
        }

        View getView(int id)
        {
            return storedViews.get(id);
        }
    }

    /**
     * Same id-to-view cache for a child row, holding the Jawi and translation TextViews.
     */
    private class ChildViewHolder
    {
        private HashMap<Integer, View> storedViews = new HashMap<Integer, View>();
        ChildViewHolder()
        {
        }

        public ChildViewHolder addView(View view)
        {
            Integer id = view.getId();
            storedViews.put(id, view);
            return this;
        }

        View getView(int id)
        {
            return storedViews.get(id);
        }
    }
}
