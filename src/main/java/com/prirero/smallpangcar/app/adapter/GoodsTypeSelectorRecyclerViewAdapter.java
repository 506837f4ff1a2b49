/*
 * Shows goods categories in a RecyclerView as a single-choice filter. The checked category's name
 * is drawn in colorhead and the others in colorTextB. Tapping the checked category unchecks it and
 * calls GoodsActivity.newInstance.updateViewByCatId with 0. Tapping any other category clears
 * every flag in the list, checks that one and passes its type id. After either tap
 * notifyDataSetChanged redraws all items so their colors match the flags.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.GoodsActivity;
import com.prirero.smallpangcar.app.bean.GoodsType;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;

import java.util.List;

public class GoodsTypeSelectorRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_LIST = 1;
    private static final int TYPE_GRIDVIEW = 0;
    private Context mContext;
    private LayoutInflater inflater;
    private List<GoodsType> lists;

    public GoodsTypeSelectorRecyclerViewAdapter(Context context, List<GoodsType> list) {
        this.mContext = context;
        this.lists = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every category uses the same layout. The view-type constants above play no part in
        // choosing it.
        return new ViewHolder(inflater.inflate(R.layout.goods_typeselect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GoodsType goodsType=lists.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Both branches set a color because holders are recycled between categories.
        if (goodsType.ischeck()){
            viewHolder.type_name.setTextColor(mContext.getResources().getColor(R.color.colorhead));
        }else {
            viewHolder.type_name.setTextColor(mContext.getResources().getColor(R.color.colorTextB));
        }
        viewHolder.type_name.setText(goodsType.getTypeName());
        viewHolder.goods_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!RepeatClicksUtils.isDoubleClick()) {
                    if (goodsType.ischeck()) {
                        goodsType.setIscheck(false);
                        // Passes 0 as the category id once no category is left checked.
                        GoodsActivity.newInstance.updateViewByCatId(0);
                    } else {
                        // Clears every flag before checking the tapped category. For example,
                        // tapping B while A is checked leaves only B checked.
                        for (GoodsType gt : lists
                                ) {
                            gt.setIscheck(false);
                        }
                        goodsType.setIscheck(true);
                        GoodsActivity.newInstance.updateViewByCatId(goodsType.getTypeId());
                    }
                    // The previously checked item must be recolored too, so every item is rebound
                    // rather than just this one.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout goods_ll;
        public TextView type_name;
        public ViewHolder(View view) {
            super(view);
            goods_ll=(RelativeLayout)view.findViewById(R.id.goods_ll);
            type_name=(TextView)view.findViewById(R.id.type_name);
        }
    }

}
