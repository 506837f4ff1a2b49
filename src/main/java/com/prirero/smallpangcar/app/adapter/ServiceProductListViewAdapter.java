/*
 * Shows one row per group of ServiceContent items that share a catId; the caller builds and orders
 * the groups. Each row holds a NoScrollListView, and getView gives it a fresh
 * ServiceProductSecondListViewAdapter carrying this adapter's service, edit flag and numeric
 * service id. When the group's catId is 1 and orl is neither "-1" nor empty, the row also shows a
 * line with the reference oil capacity.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.ServiceContent;
import com.prirero.smallpangcar.app.view.NoScrollListView;

import java.util.List;

public class ServiceProductListViewAdapter extends BaseAdapter {
    private Context context;//运行上下文
    private List<List<ServiceContent>> serviceContents;//商品列表、维修相应的商品信息
    private LayoutInflater listContainer;
    private boolean isEd;
    private int servicePosition;
    private int serviceId;
    private Service service;//具体的维修项目等相关信息
    private String orl;//机油参考容量
    public ServiceProductListViewAdapter(){

    }
    public ServiceProductListViewAdapter(Context context,Service service, List<List<ServiceContent>> serviceContents,boolean isEd,String serviceId,String orl) {

        this.context = context;
        this.serviceContents = serviceContents;
        this.service = service;
        this.isEd = isEd;
        // serviceId arrives as a string and is parsed here, so a non-numeric id throws
        // NumberFormatException when the adapter is built.
        this.serviceId = Integer.parseInt(serviceId);
        this.orl=orl;
        listContainer = LayoutInflater.from(context);
    }

    public List<List<ServiceContent>> getServiceContents() {
        return serviceContents;
    }

    public void setServiceContents(List<List<ServiceContent>> serviceContents) {
        this.serviceContents = serviceContents;
    }

    public android.content.Context getContext() {
        return context;
    }

    public void setContext(android.content.Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return serviceContents.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceContents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.service_listview_item, null);
            holder = new ViewHolder();
            /*** 得到各个控件的对象*/
            holder.sl_second_listview = (NoScrollListView) convertView.findViewById(R.id.sl_second_listview);
            holder.sl_second_message = (TextView) convertView.findViewById(R.id.sl_second_message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<ServiceContent> serviceContentList= serviceContents.get(position);
        // The nested adapter is rebuilt on every call, so recycled rows always show the current
        // group and edit state.
        ServiceProductSecondListViewAdapter adapter = new ServiceProductSecondListViewAdapter(this.context, service,serviceContentList,this.isEd,serviceId);
        holder.sl_second_listview.setAdapter(adapter);
        // The message is reset to hidden first, because a recycled row may have shown it for a
        // catId-1 group.
        holder.sl_second_message.setVisibility(View.GONE);
        if(serviceContentList.size()>0){
            // Checking only the first item is enough because every item in a group has the same
            // catId. For example, with orl "4.5" the row shows "机油参考用量4.5L".
            if(serviceContentList.get(0).getCatId()==1&&!orl.equals("-1")&&!orl.equals("")){
                holder.sl_second_message.setText("机油参考用量"+orl+"L");
                holder.sl_second_message.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /*** 存放控件的ViewHolder*/
    public class ViewHolder {
        public NoScrollListView sl_second_listview;
        public TextView sl_second_message;
    }
}
