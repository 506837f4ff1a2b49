/*
 * Lists washing tickets in a RecyclerView. Each row shows the R.mipmap.used image as its
 * background and the ticket's bonus_sn after the "券码:" label. Rows have no click handling, and the
 * list is read by reference, so changes appear only after the caller notifies the adapter.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.WashingTicket;

import java.util.List;

// List 的适配器
public class UnusedAdapter extends RecyclerView.Adapter<UnusedAdapter.MyViewHolder> {

    private List<WashingTicket> list;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Overwritten with the newest holder each time onCreateViewHolder runs; onBindViewHolder works
     * on its own parameter, not on this field.
     */
    MyViewHolder holder;

    public UnusedAdapter(Context mContext, List<WashingTicket> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.img_Washing_ticket.setBackgroundResource(R.mipmap.used);
        // String concatenation turns a null bonus_sn into the text "券码:null" rather than throwing.
        holder.bonus_sn.setText("券码:"+list.get(position).getBonus_sn());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.washing_ticket_item, parent, false);
        holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Caches the views of washing_ticket_item, found once per inflated row instead of on every
     * bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_Washing_ticket;
        TextView bonus_sn;
        RelativeLayout rl_washing_ticked;

        public MyViewHolder(View view) {
            super(view);
            img_Washing_ticket = (ImageView) view.findViewById(R.id.img_Washing_ticket);
            bonus_sn = (TextView) view.findViewById(R.id.bonus_sn);
            rl_washing_ticked = (RelativeLayout) view.findViewById(R.id.rl_washing_ticked);
        }
    }

}
