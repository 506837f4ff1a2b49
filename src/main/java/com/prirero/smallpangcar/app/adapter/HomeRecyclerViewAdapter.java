/*
 * Builds the home screen's scrolling list from a list of BaseData sections, each holding its own
 * list of BaseImage entries read through getBlist. getItemViewType maps each section's data-type
 * string to a view-type constant, onCreateViewHolder inflates the matching layout into one of the
 * inner holder classes, and onBindViewHolder picks a branch by the holder's class and fills it
 * from that section's entries. Click listeners capture the bound position, build Intents for
 * detail screens or call into HomeActivity.newInstance, and most of them read mDatas again at tap
 * time. The carousel section draws its pages through LocalImageHolderView, which ConvenientBanner
 * creates once per page.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.EventDetailsActivity;
import com.prirero.smallpangcar.app.activitys.GoodsActivity;
import com.prirero.smallpangcar.app.activitys.GoodsDetailsActivity;
import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.activitys.NoticShowActivity;
import com.prirero.smallpangcar.app.activitys.StoresDetailsActivity;
import com.prirero.smallpangcar.app.bean.BaseData;
import com.prirero.smallpangcar.app.bean.BaseImage;
import com.prirero.smallpangcar.app.bean.Goods;
import com.prirero.smallpangcar.app.bean.Stores;
import com.prirero.smallpangcar.app.utils.GlideUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 多布局适配模板
 */

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Built once in the constructor from mContext and shared by every onCreateViewHolder call.
     */
    private LayoutInflater inflater;

    /**
     * View-type constants returned by getItemViewType and switched on in onCreateViewHolder. They
     * are not the same numbers as the data types read from BaseData: data type "10" maps to
     * TYPE_ADV_TITLE (20) and "20" maps to TYPE_BANNER_STORES_TITLE (10).
     */
    private static final int  TYPE_BANNER = 0 ;//轮播广告
    private static final int  TYPE_BANNER_STORES_TITLE = 10 ;//门店广告
    private static final int  TYPE_ADV_TITLE= 20 ;//广告

    /**
     * Here too data types and constants cross over: "1" gives TYPE_ADV (2) and "2" gives
     * TYPE_BANNER_STORES (1), while "0", "3", "4" and "5" map to the same numbers.
     */
    private static final int  TYPE_BANNER_STORES = 1 ;//门店广告
    private static final int  TYPE_ADV = 2 ;//广告
    /**
     * Used for data type "3"; its holder only gets a click handler.
     */
    private static final int  TYPE_UNKEEP = 3 ;
    private static final int  TYPE_NOTICE = 4 ;//公告
    private static final int  TYPE_EVENT = 5 ;//活动


    /**
     * Used to inflate layouts, load images and start every Activity the click listeners open; all
     * those Intents are started through it with no extra flags.
     */
    private  Context mContext;
    /**
     * Held as given, not copied: getItemCount and every bind read this list, and many click
     * listeners read it again at tap time, so edits to it reach the screen only after the adapter
     * is notified of them.
     */
    private  List<BaseData> mDatas;


    /**
     * Stores both arguments and builds the inflater from the context; neither argument is checked
     * for null.
     */
    public HomeRecyclerViewAdapter(Context context ,List<BaseData> datas) {
        mContext = context;
        mDatas = datas;
        inflater= LayoutInflater.from(mContext);
    }

    /**
     * Each view type gets its own holder class. The two title types reuse the plain stores and adv
     * layouts and differ only in their holder, which also looks up the title and "more" views.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;

        switch (viewType){
            case TYPE_BANNER:
                holder = new TYPE_BANNER_MyViewHolder(inflater.inflate(R.layout.home_banner, parent, false));
                break;
            case TYPE_BANNER_STORES:
                holder = new TYPE_BANNER_STORES_MyViewHolder(inflater.inflate(R.layout.home_stores_banner, parent, false));
                break;
            case TYPE_ADV:
                holder = new TYPE_ADV_MyViewHolder(inflater.inflate(R.layout.home_adv, parent, false));
                break;
            case TYPE_UNKEEP:
                holder = new TYPE_UNKEEP_MyViewHolder(inflater.inflate(R.layout.home_unkeep, parent, false));
                break;
            case TYPE_NOTICE:
                holder = new TYPE_NOTICE_MyViewHolder(inflater.inflate(R.layout.home_notice, parent, false));
                break;
            case TYPE_EVENT:
                holder = new TYPE_EVENT_MyViewHolder(inflater.inflate(R.layout.home_event, parent, false));
                break;
            case TYPE_BANNER_STORES_TITLE:
                holder = new TYPE_BANNER_STORES_TITLE_MyViewHolder(inflater.inflate(R.layout.home_stores_banner, parent, false));
                break;
            case TYPE_ADV_TITLE:
                holder = new TYPE_ADV_TITLE_MyViewHolder(inflater.inflate(R.layout.home_adv, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Dispatches on the holder's runtime class rather than on getItemViewType, so each branch
     * relies on the holder having been made for this position's type. position is final so the
     * click listeners can capture it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof TYPE_BANNER_MyViewHolder) {
            // Collects the image paths in list order; this list is the page data handed to
            // ConvenientBanner, one page per entry.
            final List<String> images = new ArrayList<>();
            for (BaseImage imagepath : mDatas.get(position).getBlist()) {
                images.add(imagepath.getImagePath());
            }
            TYPE_BANNER_MyViewHolder tbm = (TYPE_BANNER_MyViewHolder) holder;
            // Turns the pages automatically every 3000 ms.
            tbm.home_banner_pager.startTurning(3000);
            // The creator builds a fresh LocalImageHolderView for each page, which then shows the
            // path from images at that page's index.
            tbm.home_banner_pager.setPages(
                    new CBViewHolderCreator<LocalImageHolderView>() {
                        @Override
                        public LocalImageHolderView createHolder() {
                            return new LocalImageHolderView();
                        }
                    },images)
                    .setPageIndicator(new int[]{R.mipmap.n_point, R.mipmap.s_point})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

            // The banner reports only the page index, so the entry is found again by comparing
            // each image path with images.get(Itemposition). Every entry whose path matches and
            // whose skipurl is non-empty opens that URL, so two entries sharing a path would both
            // open.
            tbm.home_banner_pager.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int Itemposition) {
                    for (BaseImage imagepath : mDatas.get(position).getBlist()) {
                        if (imagepath.getImagePath().equals(images.get(Itemposition))) {
                            if (imagepath.getSkipurl() != null && !"".equals(imagepath.getSkipurl())) {
                                Uri content_url = Uri.parse(imagepath.getSkipurl());
                                Intent intent = new Intent();
                                // The VIEW action with the parsed URL as data lets the system pick
                                // an app able to show that URL.
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(content_url);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                }
            });

        }
        else if (holder instanceof TYPE_BANNER_STORES_MyViewHolder) {
            // Only the first entry is used; an empty list leaves the image and its listener as the
            // holder already had them.
            if (mDatas.get(position).getBlist().size()>0) {
                // The Stores object is filled at bind time from entry 0 and captured by the
                // listener, so a tap sends the values seen at bind, not what the list holds when
                // tapped.
                final Stores stores = new Stores();
                // The id becomes a String by concatenation with an empty string, and the store
                // score is cast to float.
                stores.setStoreId(mDatas.get(position).getBlist().get(0).getId()+"");
                stores.setStoreName(mDatas.get(position).getBlist().get(0).getImageName());
                stores.setStoreImage(mDatas.get(position).getBlist().get(0).getImagePath());
                stores.setStoreAddress(mDatas.get(position).getBlist().get(0).getAttr());
                stores.setStoreEvaluation((float) mDatas.get(position).getBlist().get(0).getStoreScore());
                stores.setStartTime(mDatas.get(position).getBlist().get(0).getOpenTime());
                stores.setEndTime(mDatas.get(position).getBlist().get(0).getCloseTime());
                stores.setLatitude(mDatas.get(position).getBlist().get(0).getLatitude());
                stores.setTel(mDatas.get(position).getBlist().get(0).getTel());
                stores.setLongititude(mDatas.get(position).getBlist().get(0).getLongitude());

                TYPE_BANNER_STORES_MyViewHolder tbsm = (TYPE_BANNER_STORES_MyViewHolder) holder;
                GlideUtils.displayImage(mContext,stores.getStoreImage(),tbsm.home_banner_pager_stores);
                tbsm.home_banner_pager_stores.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps for which RepeatClicksUtils.isDoubleClick() returns true are
                        // ignored.
                        if (!RepeatClicksUtils.isDoubleClick()) {
                            Intent i = new Intent(mContext, StoresDetailsActivity.class);
                            // The store travels as an extra under the key "store"; the receiving
                            // screen has to read that same key.
                            i.putExtra("store", stores);
                            mContext.startActivity(i);
                        }
                    }
                });

            }
        }
        else if (holder instanceof TYPE_ADV_MyViewHolder) {
            TYPE_ADV_MyViewHolder tam = (TYPE_ADV_MyViewHolder) holder;
            // Shows only the first entry as a goods card; an empty list leaves the card's views as
            // they were.
            if (mDatas.get(position).getBlist().size()>0) {
                // The extension is the text after the last dot: "a/b.gif" gives "gif". With no
                // dot, lastIndexOf returns -1, the start becomes 0 and the whole path is tested,
                // so any such path containing "gif" takes the gif branch.
                String pathType = mDatas.get(position).getBlist().get(0).getImagePath().substring(mDatas.get(position).getBlist().get(0).getImagePath().lastIndexOf(".") + 1);
                if (pathType.contains("gif")) {
                    // Gifs go straight through Glide with the SOURCE disk cache strategy, which
                    // caches the original download, and onStart is then called on the returned
                    // target; other images use GlideUtils.displayImage.
                    Glide.with(mContext)
                            .load(mDatas.get(position).getBlist().get(0).getImagePath())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(tam.adv_image)
                            .onStart();
                }
                else {
                    GlideUtils.displayImage(mContext, mDatas.get(position).getBlist().get(0).getImagePath(), tam.adv_image);
                }
                // Name and description are joined with a single space.
                tam.home_goods_name.setText(mDatas.get(position).getBlist().get(0).getImageName()+" "+mDatas.get(position).getBlist().get(0).getGoodsContent());
                tam.home_goods_price.setText("\uffe5 "+mDatas.get(position).getBlist().get(0).getImagePrice().setScale(2,BigDecimal.ROUND_DOWN)+"");
                tam.adv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!RepeatClicksUtils.isDoubleClick()) {

                            // The Goods is built at tap time from entry 0 as the list holds it
                            // then; both the goods price and the base price are set from
                            // getImagePrice here.
                            BaseImage baseImage=mDatas.get(position).getBlist().get(0);
                            Goods goods=new Goods();
                            goods.setGoodsId(baseImage.getId());
                            goods.setProductId(baseImage.getProductId());
                            goods.setHave_spec(baseImage.getHave_spec());

                            goods.setCarId(baseImage.getCarId());
                            goods.setGoodsContent(baseImage.getGoodsContent());
                            goods.setGoodsPath(baseImage.getImagePath());
                            goods.setGoodsTitle(baseImage.getImageName());
                            goods.setGoodsPrice(baseImage.getImagePrice());
                            goods.setGoodsBasePrice(baseImage.getImagePrice());
                            Intent intent=new Intent(mContext,GoodsDetailsActivity.class);
                            // Passed under the key "goods" to GoodsDetailsActivity.
                            intent.putExtra("goods",goods);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
        else if (holder instanceof TYPE_UNKEEP_MyViewHolder) {
            // No image is loaded here; the branch only wires the tap.
            TYPE_UNKEEP_MyViewHolder tum = (TYPE_UNKEEP_MyViewHolder) holder;
            tum.home_unkeep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!RepeatClicksUtils.isDoubleClick()) {
                        // Navigation goes through the HomeActivity instance held in the static
                        // HomeActivity.newInstance, so that field has to be set before the tap.
                        HomeActivity.newInstance.skipUnkeep();
                    }
                }
            });
        }

        else if (holder instanceof TYPE_NOTICE_MyViewHolder) {
            TYPE_NOTICE_MyViewHolder tnm = (TYPE_NOTICE_MyViewHolder) holder;
            // This is the only branch that checks getBlist() for null. A null or empty list leaves
            // the flipper as it was; otherwise the notices of an earlier bind are replaced.
            final List<BaseImage> notices = mDatas.get(position).getBlist();
            if(notices!=null && notices.size()>0) {
                // Clearing first keeps a rebind from adding the same notices after the earlier
                // ones.
                tnm.home_notice.removeAllViews();
                for (int i = 0; i < notices.size(); i++) {
                    // Each notice gets its own row view, inflated without a parent; the flipper
                    // shows one row at a time.
                    View v = View.inflate(mContext, R.layout.notice_layout, null);
                    ImageView iv = (ImageView) v.findViewById(R.id.notice_iv);
                    TextView tv = (TextView) v.findViewById(R.id.notice_tv);
                    // The first ten rows get the badges num1 to num10 by index; an eleventh or
                    // later row gets no background set on its badge.
                    if (i == 0) {
                        iv.setBackground(mContext.getResources().getDrawable(R.mipmap.num1));
                    } else if (i == 1) {
                        iv.setBackground(mContext.getResources().getDrawable(R.mipmap.num2));
                    } else if (i == 2) {
                        iv.setBackground(mContext.getResources().getDrawable(R.mipmap.num3));
                    } else if (i == 3) {
                        iv.setBackground(mContext.getResources().getDrawable(R.mipmap.num4));
                    } else if (i == 4) {
                        iv.setBackground(mContext.getResources().getDrawable(R.mipmap.num5));
                    } else if (i == 5) {
                        iv.setBackground(mContext.getResources().getDrawable(R.mipmap.num6));
                    } else if (i == 6) {
                        iv.setBackground(mContext.getResources().getDrawable(R.mipmap.num7));
                    } else if (i == 7) {
                        iv.setBackground(mContext.getResources().getDrawable(R.mipmap.num8));
                    } else if (i == 8) {
                        iv.setBackground(mContext.getResources().getDrawable(R.mipmap.num9));
                    } else if (i == 9) {
                        iv.setBackground(mContext.getResources().getDrawable(R.mipmap.num10));
                    }

                    tv.setText(notices.get(i).getImageName());
                    // A final copy of the loop index lets each listener pick its own notice when
                    // tapped.
                    final int finalI = i;
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, NoticShowActivity.class);
                            // A notice with a null or empty skipurl ignores the tap; otherwise its
                            // URL goes to NoticShowActivity under the key "url".
                            if(notices.get(finalI).getSkipurl()!=null && !notices.get(finalI).getSkipurl().equals("")) {
                                intent.putExtra("url", notices.get(finalI).getSkipurl());
                                mContext.startActivity(intent);
                            }
                        }
                    });

                    tnm.home_notice.addView(v);
                }

                // Rows slide in and out with the push-up animations, and startFlipping makes the
                // flipper cycle through them on its own.
                tnm.home_notice.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_up_in_anim));
                tnm.home_notice.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_up_out_anim));
                tnm.home_notice.startFlipping();
            }
        }

        else if (holder instanceof TYPE_EVENT_MyViewHolder) {
            TYPE_EVENT_MyViewHolder tem = (TYPE_EVENT_MyViewHolder) holder;
            // The layout depends on the entry count. With 4 it shows a to d. With 3 it hides d.
            // With 2 it hides ll2 and stretches a and ll1. With 1 it hides ll1. Any other count, 0
            // or 5 and more, loads no images. What an earlier bind hid is shown again first.
            tem.event_ll1.setVisibility(View.VISIBLE);
            tem.event_ll2.setVisibility(View.VISIBLE);
            tem.event_d.setVisibility(View.VISIBLE);
            // Slots map to entries by index: a takes entry 0, b entry 1, c entry 2 and d entry 3.
            if (mDatas.get(position).getBlist().size()==4) {
                GlideUtils.displayImage(mContext, mDatas.get(position).getBlist().get(0).getImagePath(), tem.event_a);
                GlideUtils.displayImage(mContext, mDatas.get(position).getBlist().get(1).getImagePath(), tem.event_b);
                GlideUtils.displayImage(mContext, mDatas.get(position).getBlist().get(2).getImagePath(), tem.event_c);
                GlideUtils.displayImage(mContext, mDatas.get(position).getBlist().get(3).getImagePath(), tem.event_d);
            }
            else if (mDatas.get(position).getBlist().size()==3) {
                tem.event_d.setVisibility(View.GONE);
                GlideUtils.displayImage(mContext, mDatas.get(position).getBlist().get(0).getImagePath(), tem.event_a);
                GlideUtils.displayImage(mContext, mDatas.get(position).getBlist().get(1).getImagePath(), tem.event_b);
                GlideUtils.displayImage(mContext, mDatas.get(position).getBlist().get(2).getImagePath(), tem.event_c);
            }

            else if (mDatas.get(position).getBlist().size()==2) {
                // With two entries, a and ll1 are given MATCH_PARENT width and height and a
                // LinearLayout weight of 1.0f.
                tem.event_a.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1.0f));
                tem.event_ll1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1.0f));
                tem.event_ll2.setVisibility(View.GONE);
                GlideUtils.displayImage(mContext, mDatas.get(position).getBlist().get(0).getImagePath(), tem.event_a);
                GlideUtils.displayImage(mContext, mDatas.get(position).getBlist().get(1).getImagePath(), tem.event_b);
            }

            else if (mDatas.get(position).getBlist().size()==1) {
                tem.event_ll1.setVisibility(View.GONE);
                GlideUtils.displayImage(mContext, mDatas.get(position).getBlist().get(0).getImagePath(), tem.event_a);
            }

            // All four listeners are set whatever the entry count and read entries 0 to 3 at tap
            // time; each sends the entry's skipurl as "path", its name as "title" and its image
            // path as "url".
            tem.event_a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!RepeatClicksUtils.isDoubleClick()) {
                        Intent intent=new Intent(mContext,EventDetailsActivity.class);
                        intent.putExtra("path",mDatas.get(position).getBlist().get(0).getSkipurl());
                        intent.putExtra("title",mDatas.get(position).getBlist().get(0).getImageName());
                        intent.putExtra("url",mDatas.get(position).getBlist().get(0).getImagePath());
                        mContext.startActivity(intent);
                    }
                }
            });
            tem.event_b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!RepeatClicksUtils.isDoubleClick()) {
                        Intent intent=new Intent(mContext,EventDetailsActivity.class);
                        intent.putExtra("path",mDatas.get(position).getBlist().get(1).getSkipurl());
                        intent.putExtra("title",mDatas.get(position).getBlist().get(1).getImageName());
                        intent.putExtra("url",mDatas.get(position).getBlist().get(1).getImagePath());
                        mContext.startActivity(intent);
                    }
                }
            });
            tem.event_c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!RepeatClicksUtils.isDoubleClick()) {
                        Intent intent=new Intent(mContext,EventDetailsActivity.class);
                        intent.putExtra("path",mDatas.get(position).getBlist().get(2).getSkipurl());
                        intent.putExtra("title",mDatas.get(position).getBlist().get(2).getImageName());
                        intent.putExtra("url",mDatas.get(position).getBlist().get(2).getImagePath());
                        mContext.startActivity(intent);
                    }
                }
            });
            tem.event_d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!RepeatClicksUtils.isDoubleClick()) {
                        Intent intent=new Intent(mContext,EventDetailsActivity.class);
                        intent.putExtra("path",mDatas.get(position).getBlist().get(3).getSkipurl());
                        intent.putExtra("title",mDatas.get(position).getBlist().get(3).getImageName());
                        intent.putExtra("url",mDatas.get(position).getBlist().get(3).getImagePath());
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        else if (holder instanceof TYPE_BANNER_STORES_TITLE_MyViewHolder) {
            TYPE_BANNER_STORES_TITLE_MyViewHolder tbstm = (TYPE_BANNER_STORES_TITLE_MyViewHolder) holder;
            // Only the title holders set adv_title to VISIBLE; the plain holders, which share the
            // same layouts, leave it as the layout defines it.
            tbstm.adv_title.setVisibility(View.VISIBLE);
            // The store is created before the size check but is only used when there is at least
            // one entry.
            final Stores stores = new Stores();
            if (mDatas.get(position).getBlist().size()>0) {
                // Each pass writes into the same Stores object, so after the loop it holds the
                // last entry's values, and the image and the tap both use those. With one entry
                // the result matches what the plain stores card builds.
                for (BaseImage imagepath : mDatas.get(position).getBlist()) {
                    stores.setStoreId(imagepath.getId() + "");
                    stores.setStoreName(imagepath.getImageName());
                    stores.setStoreImage(imagepath.getImagePath());
                    stores.setStoreAddress(imagepath.getAttr());
                    stores.setStoreEvaluation((float) imagepath.getStoreScore());
                    stores.setStartTime(imagepath.getOpenTime());
                    stores.setEndTime(imagepath.getCloseTime());
                    stores.setLatitude(imagepath.getLatitude());
                    stores.setTel(imagepath.getTel());
                    stores.setLongititude(imagepath.getLongitude());

                }

                // The more button calls skipStores on HomeActivity.newInstance and, unlike most
                // taps here, is not filtered by RepeatClicksUtils.
                tbstm.stores_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeActivity.newInstance.skipStores();
                    }
                });

                GlideUtils.displayImage(mContext, stores.getStoreImage(), tbstm.home_banner_pager_stores);
                tbstm.home_banner_pager_stores.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!RepeatClicksUtils.isDoubleClick()) {
                            Intent i = new Intent(mContext, StoresDetailsActivity.class);
                            i.putExtra("store", stores);
                            mContext.startActivity(i);
                        }
                    }
                });

            }
        }
        else if (holder instanceof TYPE_ADV_TITLE_MyViewHolder) {
            TYPE_ADV_TITLE_MyViewHolder tatm = (TYPE_ADV_TITLE_MyViewHolder) holder;
            tatm.adv_title.setVisibility(View.VISIBLE);

            if (mDatas.get(position).getBlist().size()>0) {

                // The pattern always gives two decimals and at least one integer digit.
                // DecimalFormat rounds half-even by default, so 12.346 shows as 12.35 and 0.5 as
                // 0.50, where the plain card's ROUND_DOWN would give 12.34.
                DecimalFormat df = new DecimalFormat("######0.00");

                tatm.home_goods_name.setText(mDatas.get(position).getBlist().get(0).getImageName()+" "+mDatas.get(position).getBlist().get(0).getGoodsContent());
                tatm.home_goods_price.setText("\uffe5 "+df.format(mDatas.get(position).getBlist().get(0).getImagePrice())+"");
                // Same extension test as the plain adv card, with the same whole-path fallback
                // when there is no dot.
                String pathType = mDatas.get(position).getBlist().get(0).getImagePath().substring(mDatas.get(position).getBlist().get(0).getImagePath().lastIndexOf(".") + 1);
                if (pathType.contains("gif")) {

                    // Here gifs are forced to decode as animations with asGif and cached with the
                    // ALL strategy, which keeps both the original and the resized result on disk.
                    Glide.with(mContext)

                            .load(mDatas.get(position).getBlist().get(0).getImagePath())
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(tatm.adv_image);

                } else {
                    GlideUtils.displayImage(mContext, mDatas.get(position).getBlist().get(0).getImagePath(),tatm.adv_image);

                }

                // Opens GoodsActivity with no extras and without the repeat-click filter.
                tatm.adv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, GoodsActivity.class));
                    }
                });

                tatm.adv_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!RepeatClicksUtils.isDoubleClick()) {

                            // Unlike the plain card, the base price comes from getImageBasePrice,
                            // so the detail screen can receive two different prices.
                            BaseImage baseImage=mDatas.get(position).getBlist().get(0);
                            Goods goods=new Goods();
                            goods.setGoodsId(baseImage.getId());
                            goods.setProductId(baseImage.getProductId());
                            goods.setHave_spec(baseImage.getHave_spec());

                            goods.setCarId(baseImage.getCarId());
                            goods.setGoodsContent(baseImage.getGoodsContent());
                            goods.setGoodsPath(baseImage.getImagePath());
                            goods.setGoodsTitle(baseImage.getImageName());
                            goods.setGoodsPrice(baseImage.getImagePrice());
                            goods.setGoodsBasePrice(baseImage.getImageBasePrice());
                            Intent intent=new Intent(mContext,GoodsDetailsActivity.class);
                            intent.putExtra("goods",goods);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * One row per section, so the size of the list alone sets the number of rows.
     */
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Compares the section's data-type string against fixed values. Null, or any value not listed,
     * including forms such as "05" or " 5", gives -1, which matches none of the cases in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        String type = mDatas.get(position).getDataType();
        if (type!=null) {
            if (type.equals("0")) {
                return TYPE_BANNER;
            }
            if (type.equals("2")) {
                return TYPE_BANNER_STORES;
            }
            if (type.equals("5")) {
                return TYPE_EVENT;
            }
            if (type.equals("20")) {
                return TYPE_BANNER_STORES_TITLE;
            }
            if (type.equals("3")) {
                return TYPE_UNKEEP;
            }
            if (type.equals("1")) {
                return TYPE_ADV;
            }
            if (type.equals("4")) {
                return TYPE_NOTICE;
            }
            if (type.equals("10")) {
                return TYPE_ADV_TITLE;
            }
        }
        return -1;
    }

    //*****************************ViewHolder模板********************************** */

    class TYPE_BANNER_MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * The carousel from home_banner; onBindViewHolder sets its pages, auto-turning and click
         * listener on every bind.
         */
        public ConvenientBanner home_banner_pager;

        public TYPE_BANNER_MyViewHolder(View view) {
            super(view);
            home_banner_pager = (ConvenientBanner) view.findViewById(R.id.home_banner_pager);
        }
    }

    /**
     * Holds the single image of the plain stores card, looked up once when the holder is made.
     */
    class TYPE_BANNER_STORES_MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView home_banner_pager_stores;

        public TYPE_BANNER_STORES_MyViewHolder(View view) {
            super(view);
            home_banner_pager_stores = (ImageView) view.findViewById(R.id.home_banner_pager_stores);
        }
    }

    /**
     * The goods card: adv is the tappable container, adv_image the picture, and the two TextViews
     * hold the price and the name.
     */
    class TYPE_ADV_MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adv;
        public ImageView adv_image;
        public TextView home_goods_price,home_goods_name;

        public TYPE_ADV_MyViewHolder(View view) {
            super(view);
            adv = (LinearLayout) view.findViewById(R.id.adv);
            adv_image = (ImageView) view.findViewById(R.id.adv_image);
            home_goods_price = (TextView) view.findViewById(R.id.home_goods_price);
            home_goods_name = (TextView) view.findViewById(R.id.home_goods_name);
        }
    }


    /**
     * Holds the one image that the unkeep branch makes tappable.
     */
    class TYPE_UNKEEP_MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView home_unkeep;

        public TYPE_UNKEEP_MyViewHolder(View view) {
            super(view);
            home_unkeep = (ImageView) view.findViewById(R.id.home_unkeep);
        }
    }

    /**
     * The ViewFlipper whose rows onBindViewHolder rebuilds from the notice entries.
     */
    class TYPE_NOTICE_MyViewHolder extends RecyclerView.ViewHolder {
        public ViewFlipper home_notice;

        public TYPE_NOTICE_MyViewHolder(View view) {
            super(view);
            home_notice = (ViewFlipper) view.findViewById(R.id.home_notice);
        }
    }

    /**
     * Four image slots a to d, with ll1 and ll2 as the containers the event branch hides or shows
     * depending on the entry count.
     */
    class TYPE_EVENT_MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView event_a;
        public ImageView event_b;
        public ImageView event_c;
        public ImageView event_d;
        public LinearLayout event_ll1,event_ll2;

        public TYPE_EVENT_MyViewHolder(View view) {
            super(view);
            event_a = (ImageView) view.findViewById(R.id.event_a);
            event_b = (ImageView) view.findViewById(R.id.event_b);
            event_c = (ImageView) view.findViewById(R.id.event_c);
            event_d = (ImageView) view.findViewById(R.id.event_d);
            event_ll1 = (LinearLayout) view.findViewById(R.id.event_ll1);
            event_ll2 = (LinearLayout) view.findViewById(R.id.event_ll2);
        }
    }

    /**
     * Reuses home_stores_banner but also looks up adv_title and stores_more, so that layout must
     * contain those ids as well as home_banner_pager_stores for the bind to work.
     */
    class TYPE_BANNER_STORES_TITLE_MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adv_title;
        public ImageView home_banner_pager_stores,stores_more;

        public TYPE_BANNER_STORES_TITLE_MyViewHolder(View view) {
            super(view);
            adv_title = (RelativeLayout) view.findViewById(R.id.adv_title);
            stores_more = (ImageView) view.findViewById(R.id.stores_more);
            home_banner_pager_stores = (ImageView) view.findViewById(R.id.home_banner_pager_stores);
        }
    }

    /**
     * Reuses home_adv but also looks up adv_ll, adv_title and adv_more, so that layout must hold
     * those ids alongside the ones the plain adv holder uses.
     */
    class TYPE_ADV_TITLE_MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adv_ll;
        public RelativeLayout adv_title;
        public ImageView adv_image,adv_more;
        public TextView home_goods_price,home_goods_name;

        public TYPE_ADV_TITLE_MyViewHolder(View view) {
            super(view);
            adv_ll = (LinearLayout) view.findViewById(R.id.adv_ll);
            adv_title = (RelativeLayout) view.findViewById(R.id.adv_title);
            adv_more = (ImageView) view.findViewById(R.id.adv_more);
            adv_image = (ImageView) view.findViewById(R.id.adv_image);
            home_goods_price = (TextView) view.findViewById(R.id.home_goods_price);
            home_goods_name = (TextView) view.findViewById(R.id.home_goods_name);
        }
    }
    /**
     * Page view for the carousel. createView makes one FIT_XY ImageView, which stretches the
     * picture to fill the page, and keeps it in a field; UpdateUI then loads the page's path into
     * that same view, so createView must have run on this instance first.
     */
    public class LocalImageHolderView implements Holder<String> {
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            GlideUtils.displayImage(context, data, imageView);
        }
    }
}
