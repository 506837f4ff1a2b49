/*
 * Supplies city cells to a grid using the convertView and ViewHolder reuse pattern. getView
 * inflates city_gridview_item only when no view is handed back for reuse, caches its TextView in
 * the view's tag, and then fills it with the city name. Tapping a cell passes that MyCity to
 * CitySelectorActivity.newInstance.setSelectCity unless RepeatClicksUtils flags a repeated tap.
 * Only the two-argument constructor sets the inflater that getView needs.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.CitySelectorActivity;
import com.prirero.smallpangcar.app.bean.MyCity;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;

import java.util.List;

public class CityGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<MyCity> cities;
    private LayoutInflater listContainer;

    public CityGridViewAdapter() {
    }

    public CityGridViewAdapter(Context context, List<MyCity> cities) {
        this.context = context;
        this.cities = cities;
        this.listContainer = LayoutInflater.from(context);
    }

    public List<MyCity> getMlist() {
        return cities;
    }

    /**
     * Replaces the backing list; the grid shows the new data only after the caller notifies the
     * adapter of the change.
     */
    public void setMlist(List<MyCity> mlist)
    {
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
        // Positions double as ids, so an id belongs to a place in the list rather than to a city.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //自定义视图
        ViewHolder holder=null;
        if (convertView == null) {
            convertView= listContainer.inflate(R.layout.city_gridview_item, null);
            holder=new ViewHolder();
            holder.city_gridview_name = (TextView) convertView.findViewById(R.id.city_gridview_name);
            convertView.setTag(holder);//绑定ViewHolder对象
        }else{
            // A reused view already carries its holder from the inflate branch, so no lookup by id
            // is repeated.
            holder=(ViewHolder) convertView.getTag();//取出ViewHolder对象
        }

        final MyCity city = cities.get(position);

        //设置TextView显示的内容，即我们存放在动态数组中的数据
        holder.city_gridview_name.setText(city.getCity_name());

        // The listener is set again on every call so a reused cell reports the city now bound, not
        // the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(RepeatClicksUtils.isDoubleClick()) return;
                CitySelectorActivity.newInstance.setSelectCity(city);
            }
        });
        return convertView;

    }

    //存放控件
    public class ViewHolder{
        public TextView city_gridview_name;
    }
}
