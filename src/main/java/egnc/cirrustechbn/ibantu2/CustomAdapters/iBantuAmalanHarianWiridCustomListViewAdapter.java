/*
 * Shows each WiridObjects entry as one list row with its number and its Jawi text, both in the
 * traditional Arabic font. getView inflates a row once and caches its two text views in a
 * ViewHolder stored in the row's tag. On reuse it reads that holder back, then fills both views
 * from the entry at the given position.
 */
package egnc.cirrustechbn.ibantu2.CustomAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Objects.WiridObjects;
import egnc.cirrustechbn.ibantu2.R;

import java.util.ArrayList;

public class iBantuAmalanHarianWiridCustomListViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<WiridObjects> wiridArrayObjects;
    LayoutInflater inflater;

    public iBantuAmalanHarianWiridCustomListViewAdapter(Context context, ArrayList<WiridObjects> wiridArrayObjects){
        this.context = context;
        this.wiridArrayObjects = wiridArrayObjects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count equals the list size, so an empty list yields no rows.
        return wiridArrayObjects.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wirid_listview, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_no = convertView.findViewById(R.id.tv_no);
            viewHolder.tv_jawi = convertView.findViewById(R.id.tv_jawi);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if(wiridArrayObjects.size()<=0)
        {
            viewHolder.tv_jawi.setText("no data");
        }
        else
        {
            //inflating list view layout with data
            WiridObjects objects = wiridArrayObjects.get(position);

            // The number is drawn in the Arabic font, the same as the Jawi text.
            viewHolder.tv_no.setText(objects.getNo());
            iBantu.applyTraditionalArabicFont(context, viewHolder.tv_no);

            viewHolder.tv_jawi.setText(objects.getJawi());
            iBantu.applyTraditionalArabicFont(context, viewHolder.tv_jawi);
        }

        return convertView;
    }

    /**
     * Caches the two text views of one row so that a recycled row needs no lookups.
     */
    private class ViewHolder{
        private TextView tv_no, tv_jawi;
    }
}
