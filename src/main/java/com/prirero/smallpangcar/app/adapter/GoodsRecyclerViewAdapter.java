/*
 * Binds a list of Goods to a RecyclerView. Each item shows an image, title, description, units
 * sold, a discounted price and a struck-through base price. Both prices are BigDecimal values cut
 * to two decimals before they are joined into the text. A tap on the item's layout passes that
 * Goods to GoodsActivity.newInstance.skipDetail, unless RepeatClicksUtils reports a repeated
 * click. Images are loaded through the ImageLoader singleton with a placeholder and caching.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.GoodsActivity;
import com.prirero.smallpangcar.app.bean.Goods;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class GoodsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private List<Goods> lists;


    public GoodsRecyclerViewAdapter(Context context, List<Goods> list) {
        this.mContext = context;
        this.lists = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false applies the parent's layout parameters but leaves it to
        // RecyclerView to attach the view.
        return new ViewHolder(inflater.inflate(R.layout.goods_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder viewHolder=(ViewHolder)holder;
        final Goods goods=lists.get(position);
        ImageLoader.getInstance().displayImage(goods.getGoodsPath(),viewHolder.goods_image, initImage());
        viewHolder.goods_title.setText(goods.getGoodsTitle());
        viewHolder.goods_content.setText(goods.getGoodsContent());
        viewHolder.goods_buycount.setText("已售： "+goods.getBuy_count()+" 件");
        DecimalFormat    df   = new DecimalFormat("######0.00");
        // setScale(2, ROUND_DOWN) drops digits past the second decimal toward zero and pads
        // shorter values. For example, 12.349 shows as 12.34 and 5 shows as 5.00. The base price
        // below is formatted the same way.
        viewHolder.goods_price.setText("优惠价：￥"+goods.getGoodsPrice().setScale(2,BigDecimal.ROUND_DOWN));
        viewHolder.goods_base_price.setText("￥"+goods.getGoodsBasePrice().setScale(2,BigDecimal.ROUND_DOWN));
        //添加删除线
        viewHolder.goods_base_price.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG );
        // A listener is bound on every bind and captures this item's Goods, so a recycled holder
        // never opens the item it showed before.
        viewHolder.goods_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!RepeatClicksUtils.isDoubleClick()) {
                    GoodsActivity.newInstance.skipDetail(goods);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Looks up each child view once per inflated item. onBindViewHolder then only fills them in.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView goods_image;
        public TextView goods_title;
        public TextView goods_content;
        public TextView goods_price;
        public TextView goods_base_price;
        public TextView goods_buycount;
        public LinearLayout goods_ll;
        public ViewHolder(View view) {
            super(view);
            goods_image=(ImageView)view.findViewById(R.id.goods_image);
            goods_title=(TextView)view.findViewById(R.id.goods_title);
            goods_content=(TextView)view.findViewById(R.id.goods_content);
            goods_price=(TextView)view.findViewById(R.id.goods_price);
            goods_base_price=(TextView)view.findViewById(R.id.goods_base_price);
            goods_buycount=(TextView)view.findViewById(R.id.goods_buycount);
            goods_ll=(LinearLayout)view.findViewById(R.id.goods_ll);
        }
    }
    /**
     * Same options as the garage list: default_img for empty or failed loads, memory and disk
     * caching, and EXIF orientation. A new instance is built for every bind.
     */
    private DisplayImageOptions initImage() {
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_img)
                .showImageOnFail(R.mipmap.default_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        return imageOptions;
    }


}
