/*
 * Shows each AmalanHarianObject as a single row holding its title; getItem returns that title and
 * item ids are positions. Rows are inflated once and then reused, with the TextView cached in a
 * holder stored as the view's tag.
 */
package egnc.cirrustechbn.ibantu2.CustomAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import egnc.cirrustechbn.ibantu2.Objects.AmalanHarianObject;
import egnc.cirrustechbn.ibantu2.R;

import java.util.ArrayList;

public class iBantuAmalanHarianCustomListViewAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Kept by reference, so changes the caller makes to the list appear on the next refresh.
     */
    private ArrayList<AmalanHarianObject> arrayList;
    LayoutInflater inflater;

    public iBantuAmalanHarianCustomListViewAdapter(Context context, ArrayList<AmalanHarianObject> menuObjectList)
    {
        this.context = context;
        this.arrayList = menuObjectList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return this.arrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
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
        ViewHolder holder;// to reference the child views for later actions
        if (convertView == null)
        {
            // Inflated with no parent, so the inflater applies no layout params from the row
            // layout's root.
            convertView = inflater.inflate(R.layout.amalan_harian_listview, null);
            // cache view fields into the holder
            holder = new ViewHolder();
            holder.tv_menu = convertView.findViewById(R.id.tv_amalan_harian_menu);
            // associate the holder with the view for later lookup
            convertView.setTag(holder);
        }
        else // view already exists, get the holder instance from the view
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // getCount returns the list size, so rows are normally requested only when the list is
        // non-empty.
        if (this.arrayList.size() <= 0)
        {
            holder.tv_menu.setText("No data");
        }
        else
        {
            // The holder always comes from the tag, so only the text changes when a row is reused.
            AmalanHarianObject amalanHarianObject = this.arrayList.get(position);
            holder.tv_menu.setText(amalanHarianObject.getTitle());
        }

        return convertView;
    }

    /**
     * Holds only the menu TextView; as an inner class, each instance also keeps a reference to the
     * adapter.
     */
    private class ViewHolder
    {
        private TextView tv_menu;
    }
}
