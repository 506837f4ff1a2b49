/*
 * Lists the specification choices of a Goods as tappable text in a RecyclerView. The entry whose
 * isSelect flag is set is drawn red and the others use colorTextB. A tap sends that Goods to
 * GoodsDetailsActivity.newInstance.updateprice. The adapter itself never changes isSelect and
 * never calls a notify method, so any recoloring depends on that call.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.GoodsDetailsActivity;
import com.prirero.smallpangcar.app.bean.Goods;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;

import java.util.List;

public class GoodsTypeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private List<Goods> lists;


    public GoodsTypeRecyclerViewAdapter(Context context, List<Goods> list) {
        this.mContext = context;
        this.lists = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every entry uses the same layout, whatever the view type.
        return new ViewHolder(inflater.inflate(R.layout.goods_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder=(ViewHolder)holder;
        final Goods goods=lists.get(position);
        viewHolder.spec.setText(goods.getGoodsContent());
        // Both branches set a color so that a recycled holder never keeps the previous entry's
        // color.
        if (goods.isSelect()){
            viewHolder.spec.setTextColor(mContext.getResources().getColor(R.color.red));
        }else {
            viewHolder.spec.setTextColor(mContext.getResources().getColor(R.color.colorTextB));
        }
        viewHolder.spec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that RepeatClicksUtils.isDoubleClick reports as repeated is ignored.
                if (!RepeatClicksUtils.isDoubleClick()) {
                    GoodsDetailsActivity.newInstance.updateprice(goods);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView spec;
        public ViewHolder(View view) {
            super(view);
            spec=(TextView)view.findViewById(R.id.spec);
        }
    }


}
