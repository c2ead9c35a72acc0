/*
 * Lists BacaanSembahyangObjects entries one per row, with Jawi text in the Arabic font and the
 * entry's romanised reading in the translation font. When the list is empty, getCount still
 * reports one row, and getView fills that row with a "No Data" message instead of an entry. Each
 * row caches its views in a ViewHolder kept in its tag.
 */
package egnc.cirrustechbn.ibantu2.CustomAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Objects.BacaanSembahyangObjects;
import egnc.cirrustechbn.ibantu2.R;

import java.util.ArrayList;

public class iBantuBacaanDalamSembahyangCustomListViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BacaanSembahyangObjects> arrayObjects;
    LayoutInflater inflater;

    public iBantuBacaanDalamSembahyangCustomListViewAdapter(Context context, ArrayList<BacaanSembahyangObjects> arrayObjects){
        this.context = context;
        this.arrayObjects = arrayObjects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Reports one placeholder row for an empty list so that getView can show its message
        // there. For example, size 0 gives 1 row and size 5 gives 5.
        if(arrayObjects.size()<=0){
            return 1;
        }else{
            return arrayObjects.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return arrayObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bacaan_dalam_sembahyang_listview, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_jawi = convertView.findViewById(R.id.tv_jawi);
            viewHolder.tv_terjemahan = convertView.findViewById(R.id.tv_terjemahan);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With an empty list, only the placeholder row at position 0 exists. Only tv_jawi is set,
        // and tv_terjemahan keeps its inflated text.
        if(arrayObjects.size()<=0)
        {
            viewHolder.tv_jawi.setText("No Data");
        }
        else
        {
            //inflating list view layout with data
            BacaanSembahyangObjects objects = arrayObjects.get(position);

            viewHolder.tv_jawi.setText(objects.getJawi());
            iBantu.applyTraditionalArabicFont(context, viewHolder.tv_jawi);

            // The translation view shows the entry's rumi text, not a separate translation field.
            viewHolder.tv_terjemahan.setText(objects.getRumi());
            iBantu.applyTerjemahanFont(viewHolder.tv_terjemahan);
        }

        return convertView;
    }

    /**
     * Caches one row's two text views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView tv_jawi, tv_terjemahan;
    }
}
