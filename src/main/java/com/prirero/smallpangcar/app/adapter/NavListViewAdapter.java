/*
 * Turns a list of Nav entries into rows that show each entry's name. Rows are recycled through a
 * ViewHolder in the view's tag. Every bind attaches a listener that hands the row's id to the map
 * screen's Navigation method, which decides the action.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.Nav;
import com.prirero.smallpangcar.app.mapcode.GenActivity;

import java.util.List;

/**
 * Navigation app choices in the map's bottom popup. Tapping a row passes its id to
 * GenActivity.newInstance.Navigation (0 Gaode, 1 Baidu, anything else cancels).
 */
public class NavListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference; its order is the order of the rows shown.
     */
    private List<Nav> navs;
    private LayoutInflater listContainer;

    public NavListViewAdapter(Context context, List<Nav> navs) {
        this.context = context;
        this.navs = navs;
        this.listContainer = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return navs.size();
    }

    @Override
    public Object getItem(int position) {
        return navs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.nav_listview_item, null);
            holder = new ViewHolder();
            holder.nav_name = (TextView) convertView.findViewById(R.id.nav_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the listener built on this bind captures the entry now at this position.
        final Nav nav = navs.get(position);
        holder.nav_name.setText(nav.getNav_Name());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap goes through, repeats included. GenActivity.newInstance must be set
                // when the row is tapped.
                GenActivity.newInstance.Navigation(nav.getNav_Id());
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView nav_name;
    }
}
