/*
 * Backs a GridView of ServiceBean names in which each cell toggles its bean's isFalg flag.
 * Selected cells get the bg_button1 background with white text, and unselected cells get bg_button
 * with black text. getView paints each cell from its flag. The click handler flips the flag and
 * repaints the tapped cell at once. returanList collects the beans that are currently selected.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.ServiceBean;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, so flag changes land in the
     * caller's beans.
     */
    private List<ServiceBean> list=new ArrayList<>();
    /**
     * A reusable buffer for returanList. It is cleared on each call, so a list returned earlier
     * changes when the method is called again.
     */
    private List<ServiceBean> mlist=new ArrayList<>();
    private Context context;
    private LayoutInflater listContainer;

    public GridViewAdapter(Context context, List<ServiceBean> list) {
        this.context = context;
        this.list = list;
        listContainer = LayoutInflater.from(context);
    }

    public List<ServiceBean> getList() {
        return list;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled cell is available and keeps the holder in the view's tag.
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.gridview_item, null);
            holder = new ViewHolder();
            holder.gridview_name = (TextView) convertView.findViewById(R.id.gridview_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.gridview_name.setText(list.get(position).getItem_name());
        // holder and convertView are reassigned above, so the anonymous listener needs these final
        // copies.
        final ViewHolder finalHolder = holder;
        final View finalConvertView = convertView;
        // Paints the cell from the flag on every bind, so a recycled cell shows its new bean's
        // state.
        if (list.get(position).isFalg() == false) {
            finalConvertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_button));
            finalHolder.gridview_name.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            finalConvertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_button1));
            finalHolder.gridview_name.setTextColor(context.getResources().getColor(R.color.white));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //条目点击事件对应的位置(回调方法已经由系统调用)
                if (list.get(position).isFalg()) {
                    // Deselects the bean and repaints this cell right away.
                    list.get(position).setFalg(false);
                    finalConvertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_button));
                    finalHolder.gridview_name.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    // Selects the bean with the white-on-bg_button1 look.
                    list.get(position).setFalg(true);
                    finalConvertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_button1));
                    finalHolder.gridview_name.setTextColor(context.getResources().getColor(R.color.white));
                }
                // Invalidating the data makes the grid rebuild its cells. getView then reapplies
                // the same look from the updated flags.
                notifyDataSetInvalidated();
            }
        });

        return convertView;
    }

    /**
     * Returns the selected beans in list order, or an empty list if none is selected. For example,
     * flags A=true, B=false, C=true give [A, C]. The same mlist object is returned on every call.
     */
    public List<ServiceBean> returanList(){
        mlist.clear();
        for (ServiceBean sb:list
        ) {
            if (sb.isFalg()==true){
                mlist.add(sb);
            }
        }
        return mlist;
    }

    public  class  ViewHolder{
        public TextView gridview_name;
    }

}
