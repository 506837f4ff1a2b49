/*
 * Lists a car's maintenance records in a RecyclerView. Each item shows the maintenance time, the
 * mileage and a nested grid of that record's service items, filled by a new ServiceAdapter1. The
 * item's button opens AddMaintenanceRecordsActivity with extras: the cid given to the constructor
 * plus the record's id, creation time, maintenance time, mileage and items. An index extra of "1"
 * is added too, so the opened screen starts from that record's current values.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.AddMaintenanceRecordsActivity;
import com.prirero.smallpangcar.app.bean.Maintains;
import com.prirero.smallpangcar.app.view.NoScrollGridView;

import java.io.Serializable;
import java.util.List;

public class MaintenanceRecordsAdapter extends RecyclerView.Adapter<MaintenanceRecordsAdapter.MyViewHolder>{

    private Context mContext;
    private LayoutInflater inflater;
    private List<Maintains> list;
    /**
     * Passed unchanged into every intent the button starts.
     */
    private String cid;

    public MaintenanceRecordsAdapter(Context context, String cid, List<Maintains> list) {
        this.mContext = context;
        this.list = list;
        this.cid = cid;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching. RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.activity_maintenance_records_item,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.Maintenance_time.setText(list.get(position).getMaintain_time());
        holder.Maintenance_mileage.setText(list.get(position).getMileage());
        // A new grid adapter is created on every bind, so a recycled item's grid always shows the
        // items of the record now bound.
        ServiceAdapter1 adapter1 = new ServiceAdapter1(mContext, list.get(position).getItems());
        holder.gridview.setAdapter(adapter1);
        // The handler reads the list at click time, using the position captured when the item was
        // bound.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddMaintenanceRecordsActivity.class);
                intent.putExtra("cid", cid);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("create_time", list.get(position).getCreate_time());
                intent.putExtra("maintain_time", list.get(position).getMaintain_time());
                intent.putExtra("mileage", list.get(position).getMileage());
                // The cast selects putExtra's Serializable overload. It succeeds only if the items
                // list object is Serializable at runtime, otherwise it throws ClassCastException.
                intent.putExtra("items", (Serializable) list.get(position).getItems());
                // From this screen the index extra is always the string "1".
                intent.putExtra("index", "1");
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Finds each child view once per inflated item.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout next_maintenance;
        TextView Maintenance_time,Maintenance_mileage,textview;
        NoScrollGridView gridview;
        Button button;
        public MyViewHolder(View view) {
            super(view);
            next_maintenance = (RelativeLayout) view.findViewById(R.id.next_maintenance);
            Maintenance_time = (TextView) view.findViewById(R.id.Maintenance_time);
            Maintenance_mileage = (TextView) view.findViewById(R.id.Maintenance_mileage);
            gridview = (NoScrollGridView) view.findViewById(R.id.gridview);
            button = (Button) view.findViewById(R.id.button);
        }
    }

}
