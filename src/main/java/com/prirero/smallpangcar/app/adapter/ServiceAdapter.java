/*
 * Shows a list of strings as grid cells, all in one fixed highlighted style. Cells are recycled
 * through a ViewHolder in the tag. The only work done per position is setting the text.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;

import java.util.List;

/**
 * Read-only grid of the service names suggested for the next maintenance. Uses GridViewAdapter's
 * cell, every cell in its selected look, with no click handling.
 */
public class ServiceAdapter extends BaseAdapter {

    private List<String> list;
    private Context context;
    private LayoutInflater listContainer;

    public ServiceAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        listContainer = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Background and white text are set only when a cell is inflated. Recycled cells keep
            // them, so every cell looks the same without resetting them on each bind.
            convertView = listContainer.inflate(R.layout.gridview_item, null);
            holder = new ViewHolder();
            holder.gridview_name = (TextView) convertView.findViewById(R.id.gridview_name);
            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_button1));
            holder.gridview_name.setTextColor(context.getResources().getColor(R.color.white));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The list is the caller's, held by reference. An empty list gives an empty grid.
        holder.gridview_name.setText(list.get(position));
        return convertView;
    }

    public class ViewHolder {
        public TextView gridview_name;
    }

}
