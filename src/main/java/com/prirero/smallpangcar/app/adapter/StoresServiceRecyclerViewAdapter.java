/*
 * Shows services as a toggleable grid in a RecyclerView. Each tap flips the Service's checked flag
 * and redraws the list; checked items are drawn in colorhead and unchecked ones in colorTextB. The
 * Service objects belong to the caller's list, so selections stay there, and getStringResult reads
 * them back as comma-separated ids.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.Service;

import java.util.List;

// List 的适配器
public class StoresServiceRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Service> lists;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Used only by getStringResult, which resets it on each call.
     */
    private String return_result;

    public StoresServiceRecyclerViewAdapter(Context mContext, List<Service> lists) {
        this.mContext = mContext;
        this.lists = lists;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.storesservice_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Service service = lists.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.stores_service_item_name.setText(service.getServiceName());
        // Both branches set a colour because a recycled holder keeps the colour of the item it
        // showed before.
        if (service.isChecked()) {
            viewHolder.stores_service_item_name.setTextColor(mContext.getResources().getColor(R.color.colorhead));
        } else {
            viewHolder.stores_service_item_name.setTextColor(mContext.getResources().getColor(R.color.colorTextB));
        }

        // The listener is replaced on every bind so it toggles the Service at this position and
        // not the one the recycled holder showed first.
        viewHolder.stores_service_item_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service.isChecked()) {
                    service.setChecked(false);
                } else {
                    service.setChecked(true);
                }
                // Redraws every item even though only the tapped one changed.
                StoresServiceRecyclerViewAdapter.this.notifyDataSetChanged();

            }
        });

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView stores_service_item_name;

        public ViewHolder(View view) {
            super(view);
            stores_service_item_name = (TextView) view.findViewById(R.id.stores_service_item_name);
        }
    }


    @Override
    public int getItemCount() {
        return lists.size();
    }


    // 返回选择的结果
    public String getStringResult() {
        // Joins the ids of checked services in list order. Example: services with ids 2, 5 and 9
        // where 2 and 9 are checked give "2" and then "2,9". With nothing checked the result is
        // "".
        return_result = "";
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).isChecked()) {
                if (return_result.equals("")) {
                    return_result = lists.get(i).getServiceId();
                } else {
                    return_result = return_result + "," + lists.get(i).getServiceId();
                }
            }
        }
        return return_result;
    }
}
