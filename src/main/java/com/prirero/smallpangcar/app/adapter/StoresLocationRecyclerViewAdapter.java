/*
 * Lists the cities to choose from in a RecyclerView. The checked city is drawn in colorhead with
 * its location marker visible; the others are drawn in colorTextB with the marker gone. Tapping a
 * name resets the checked flags across the whole list, redraws every row, and passes the chosen
 * name to HomeActivity through its static newInstance. The MyCity objects belong to the caller's
 * list, so the caller sees the new checked state.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.bean.MyCity;

import java.util.List;

// List 的适配器
public class StoresLocationRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MyCity> lists;
    private Context mContext;
    private LayoutInflater inflater;


    public StoresLocationRecyclerViewAdapter(Context mContext, List<MyCity> lists) {
        this.mContext = mContext;
        this.lists = lists;
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false: the item gets layout params from
        // the RecyclerView, and the RecyclerView attaches the view itself.
        return new StoresLocationRecyclerViewAdapter.ViewHolder(inflater.inflate(R.layout.storescity_listview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyCity myCity = lists.get(position);
        final StoresLocationRecyclerViewAdapter.ViewHolder viewHolder = (StoresLocationRecyclerViewAdapter.ViewHolder) holder;
        viewHolder.stores_city_item_name.setText(myCity.getCity_name());
        // Both branches set the colour and the marker visibility because holders are reused.
        // Setting only one of them would leave a recycled row showing the previous city's state.
        if (myCity.ischecked()) {
            viewHolder.stores_city_item_name.setTextColor(mContext.getResources().getColor(R.color.colorhead));
            viewHolder.location.setVisibility(View.VISIBLE);
        } else {
            viewHolder.stores_city_item_name.setTextColor(mContext.getResources().getColor(R.color.colorTextB));
            viewHolder.location.setVisibility(View.GONE);
        }


        viewHolder.stores_city_item_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag on the city whose name matches the tapped one and clears it on all
                // the others.
                for (MyCity mc:lists) {
                    if(mc.getCity_name()==myCity.getCity_name()){
                        mc.setIschecked(true);
                    }else{
                        mc.setIschecked(false);
                    }
                }
                // Refreshes the whole list because rows other than the tapped one may have lost
                // their check.
                StoresLocationRecyclerViewAdapter.this.notifyDataSetChanged();
                // 返回选择的城市到HomeActivity
                HomeActivity.newInstance.closepopupwindow(myCity.getCity_name());
            }
        });


    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView stores_city_item_name;
        public TextView location;

        public ViewHolder(View view) {
            super(view);
            stores_city_item_name = (TextView) view.findViewById(R.id.stores_city_item_name);
            location = (TextView) view.findViewById(R.id.location);
        }
    }


    @Override
    public int getItemCount() {
        return lists.size();
    }

}
