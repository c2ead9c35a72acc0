/*
 * Lists BacaanSembahyangObjects entries in one of two modes, chosen by the position passed to the
 * constructor. Mode 0 shows each entry's id and its Jawi text in the traditional Arabic font. Mode
 * 1 shows a 1-based row number and the Rumi text, both in the translation font. Rows reuse their
 * views through a holder stored as the view's tag.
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

public class CustomBacaanDalamSembahyangLongListViewAdapter extends BaseAdapter
{
    private final Context context;
    private final ArrayList<BacaanSembahyangObjects> arrayList;
    /**
     * Display mode, not a row index; getView's parameter of the same name is the row, so the mode
     * is read as this.position.
     */
    private final int position;
    LayoutInflater inflater;

    public CustomBacaanDalamSembahyangLongListViewAdapter(Context context, ArrayList<BacaanSembahyangObjects> arrayList, int position)
    {
        this.context = context;
        this.arrayList = arrayList;
        this.position = position;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount()
    {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the index itself rather than the entry at that index.
        return position;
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
            // The row is inflated with no parent, so the inflater does not apply layout params
            // from the row layout's root.
            convertView = inflater.inflate(R.layout.bacaan_dalam_sembahyang_long_listview, null);
            // cache view fields into the holder
            holder = new ViewHolder();
            holder.tv_id = convertView.findViewById(R.id.tv_id);
            holder.tv_content = convertView.findViewById(R.id.tv_content);
            // associate the holder with the view for later lookup
            convertView.setTag(holder);
        }
        else // view already exists, get the holder instance from the view
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (arrayList.size() <= 0)
        {
            holder.tv_content.setText("No Data");
        }
        else
        {
            BacaanSembahyangObjects object = arrayList.get(position);
            // Modes other than 0 and 1 set no text, so a recycled row keeps whatever it showed
            // before.
            switch (this.position)
            {
                case 0:
                    holder.tv_id.setText(object.getId());
                    holder.tv_content.setText(object.getJawi());
                    iBantu.applyTraditionalArabicFont(context, holder.tv_content);
                    break;
                case 1:
                    // Numbering is 1-based, for example row index 2 displays "3".
                    holder.tv_id.setText("" + (position + 1));
                    iBantu.applyTerjemahanFont(holder.tv_id);
                    holder.tv_content.setText(object.getRumi());
                    iBantu.applyTerjemahanFont(holder.tv_content);
                    break;
            }
        }

        return convertView;
    }

    private static class ViewHolder
    {
        private TextView tv_id;
        private TextView tv_content;
    }
}
