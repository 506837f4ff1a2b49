/*
 * Supplies city rows to a list in the same way the grid adapter supplies cells, but inflates
 * city_listview_item. getView reuses views through a tagged ViewHolder, writes the city name, and
 * installs a row click that sends the bound MyCity to
 * CitySelectorActivity.newInstance.setSelectCity unless RepeatClicksUtils reports a repeated tap.
 * Only the two-argument constructor sets the inflater that getView depends on.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.CitySelectorActivity;
import com.prirero.smallpangcar.app.bean.MyCity;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;

import java.util.List;

public class CityListViewAdapter extends BaseAdapter {
    private Context context;
    private List<MyCity> cities;
    private LayoutInflater listContainer;

    public CityListViewAdapter() {
    }

    public CityListViewAdapter(Context context, List<MyCity> cities) {
        this.context = context;
        this.cities = cities;
        this.listContainer = LayoutInflater.from(context);
    }

    public List<MyCity> getMlist() {
        return cities;
    }

    public void setMlist(List<MyCity> mlist)
    {
        // Swapping the list does not refresh the view; the caller must notify the adapter
        // afterwards.
        this.cities = mlist;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return cities.size();//返回数组的长度
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //自定义视图
        ViewHolder holder=null;
        // Inflation and view lookups happen only for a fresh view; a recycled one returns its
        // cached holder from the tag.
        if (convertView == null) {
            convertView= listContainer.inflate(R.layout.city_listview_item, null);
            holder=new ViewHolder();
            holder.city_listview_name = (TextView) convertView.findViewById(R.id.city_listview_name);
            holder.cli_ll = (LinearLayout)convertView.findViewById(R.id.cli_ll);
            convertView.setTag(holder);//绑定ViewHolder对象
        }else{
            holder=(ViewHolder) convertView.getTag();//取出ViewHolder对象
        }

        final MyCity city = cities.get(position);

        //设置TextView显示的内容，即我们存放在动态数组中的数据
        holder.city_listview_name.setText(city.getCity_name());
        // Set on every call so a recycled row always sends the city bound to it now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that RepeatClicksUtils flags as repeated is dropped, so setSelectCity runs
                // once per deliberate tap.
                if(RepeatClicksUtils.isDoubleClick()) return;
                CitySelectorActivity.newInstance.setSelectCity(city);
            }
        });
        return convertView;

    }

    //存放控件
    public class ViewHolder{
        public LinearLayout cli_ll;
        public TextView city_listview_name;
    }
}
