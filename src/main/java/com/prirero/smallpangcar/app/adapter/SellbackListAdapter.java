/*
 * Shows return and refund orders, one row per Sellback_list, with the goods image, name, spec
 * text, quantity, refund amount, order type and status. The "查看详情" button opens
 * RefundDetailsActivity and passes the row's item_id. Type and status codes are turned into fixed
 * Chinese labels while binding.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.RefundDetailsActivity;
import com.prirero.smallpangcar.app.bean.Sellback_list;
import com.prirero.smallpangcar.app.utils.GlideUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 *  描述：退货单列表
 */
public class SellbackListAdapter extends RecyclerView.Adapter<SellbackListAdapter.MyViewHolder>{

    private Context mContext;
    private LayoutInflater inflater;
    private List<Sellback_list> list;

    public SellbackListAdapter(Context context, List<Sellback_list> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_sellback_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        GlideUtils.displayImage(mContext, list.get(position).getGoods_image(), holder.image);
        holder.content.setText(list.get(position).getGoods_name());
        holder.specification.setText(list.get(position).getSpec_json());
        // The quantity is shown with an "X" prefix, for example a return_num of 2 shows as "X2".
        holder.Quantity.setText("X"+list.get(position).getReturn_num());
        // The pattern forces at least one integer digit and exactly two decimals; for example
        // "12.5" becomes "12.50", using DecimalFormat's default HALF_EVEN rounding.
        DecimalFormat df = new DecimalFormat("######0.00");
        // The amount arrives as a string, and parseDouble throws NumberFormatException if it is
        // not numeric.
        holder.Amount_of_money.setText("退款金额 ¥ "+df.format(Double.parseDouble(list.get(position).getAlltotal_pay())));

        //判断是退货还是退款
        if(list.get(position).getType().equals("1")){
            holder.Types_of.setText("退货");
        }else if(list.get(position).getType().equals("2")){
            holder.Types_of.setText("退款");
        }

        //判断状态
        if(list.get(position).getTradestatus().equals("1")){
            holder.status.setText("退款中");
        }else if(list.get(position).getTradestatus().equals("2")){
            holder.status.setText("已退款");
        }

        //查看详情
        holder.see_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated quick taps are ignored so only one details screen starts.
                if(!RepeatClicksUtils.isDoubleClick()){
                    Intent intent = new Intent(mContext,RefundDetailsActivity.class);
                    // RefundDetailsActivity receives the order line under the extra key "item_id".
                    intent.putExtra("item_id",list.get(position).getItem_id());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Caches the row's views found by id in activity_sellback_list.
     */
    class MyViewHolder extends RecyclerView.ViewHolder  {
        ImageView image;
        TextView content;
        TextView specification;
        TextView Quantity;
        TextView Amount_of_money;
        TextView Types_of,status;
        Button see_details;

        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            content = (TextView) view.findViewById(R.id.content);
            specification = (TextView) view.findViewById(R.id.specification);
            Quantity = (TextView) view.findViewById(R.id.Quantity);
            Amount_of_money = (TextView) view.findViewById(R.id.Amount_of_money);
            Types_of = (TextView) view.findViewById(R.id.Types_of);
            status = (TextView) view.findViewById(R.id.status);
            see_details = (Button) view.findViewById(R.id.see_details);

        }

    }

}
