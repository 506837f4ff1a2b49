/*
 * Shows service goods, one row per Goods, with an image loaded through Universal Image Loader plus
 * title, description, the discounted price and the base price. Tapping a row hands that Goods to
 * the running ServiceGoodsActivity through its static newInstance. If intenttype is 1 the row goes
 * to updateGoods, if it is 2 to addGoods, and any other value does nothing.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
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
import com.prirero.smallpangcar.app.activitys.ServiceGoodsActivity;
import com.prirero.smallpangcar.app.bean.Goods;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 描述：服务产品的适配器
 */

public class ServiceGoodsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private LayoutInflater inflater;
    private List<Goods> lists;

    public ServiceGoodsRecyclerViewAdapter(Context context,List<Goods> lists){
        this.mContext = context;
        this.lists = lists;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(inflater.inflate(R.layout.goods_item,parent,false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder only ever creates this ViewHolder type, so the cast always holds.
        ViewHolder myHolder = (ViewHolder) holder;

        // Kept final so the click listener works on this row's Goods object rather than looking it
        // up again by position.
        final Goods goods = lists.get(position);//取出对应的Goods实体对象

        // initImage builds a new options object on every bind; empty or failed URLs show
        // default_img.
        ImageLoader.getInstance().displayImage(goods.getGoodsPath(),myHolder.goods_image,initImage());
        myHolder.goods_title.setText(goods.getGoodsTitle());
        myHolder.goods_content.setText(goods.getGoodsContent());
        DecimalFormat df = new DecimalFormat("######0.00");
        // setScale with ROUND_DOWN cuts to two decimals without rounding up; for example 19.999
        // shows as "19.99" and 5 as "5.00".
        myHolder.goods_price.setText("优惠价：￥"+goods.getGoodsPrice().setScale(2, BigDecimal.ROUND_DOWN));
        // The base price gets the same two-decimal truncation but no "优惠价" prefix.
        myHolder.goods_base_price.setText("￥"+goods.getGoodsBasePrice().setScale(2, BigDecimal.ROUND_DOWN));
        myHolder.goods_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!RepeatClicksUtils.isDoubleClick()){
                    // intenttype is read when the row is tapped, not when it is bound, so the mode
                    // in force at tap time decides the action.
                    if(ServiceGoodsActivity.newInstance.intenttype ==1){
                        ServiceGoodsActivity.newInstance.updateGoods(goods);
                    }else if(ServiceGoodsActivity.newInstance.intenttype ==2){
                        ServiceGoodsActivity.newInstance.addGoods(goods);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Holds the views of goods_item found once at creation; goods_ll is the tap target for the
     * whole row.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView goods_image;
        public TextView goods_title,goods_content,goods_price,goods_base_price;
        public LinearLayout goods_ll;

        public ViewHolder(View view){
            super(view);
            goods_image = (ImageView) view.findViewById(R.id.goods_image);
            goods_title = (TextView) view.findViewById(R.id.goods_title);
            goods_content = (TextView) view.findViewById(R.id.goods_content);
            goods_price = (TextView) view.findViewById(R.id.goods_price);
            goods_base_price = (TextView) view.findViewById(R.id.goods_base_price);
            goods_ll =(LinearLayout) view.findViewById(R.id.goods_ll);
        }
    }

    /**
     * Returns options that show default_img for an empty URI or a failed load, cache images in
     * memory and on disk, and honour EXIF orientation.
     */
    private DisplayImageOptions initImage() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_img)//默认图片
                .showImageOnFail(R.mipmap.default_img) //加载图片出现问题，会显示该图片
                .cacheInMemory(true) //缓存在内存
                .cacheOnDisk(true)//缓存在磁盘
                .considerExifParams(true) //识别图片方向
                .build(); //创建对象
        return options;
    }
}
