/*
 * Drives the goods list screen. The presenter owns the goods and type lists, wraps each one in a
 * RecyclerView adapter, and changes them in place when the interactor calls back, then notifies
 * the adapter. initData and refresh load with mode 1, which replaces the list, while loadMore uses
 * mode 0, which appends. Service goods bypass the owned lists and go straight to the view.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.prirero.smallpangcar.app.adapter.GoodsRecyclerViewAdapter;
import com.prirero.smallpangcar.app.adapter.GoodsTypeSelectorRecyclerViewAdapter;
import com.prirero.smallpangcar.app.bean.Goods;
import com.prirero.smallpangcar.app.bean.GoodsType;
import com.prirero.smallpangcar.app.interactor.GoodsInteractor;
import com.prirero.smallpangcar.app.interactor.GoodsInteractorImpl;
import com.prirero.smallpangcar.app.view.activityview.GoodsView;

import java.util.ArrayList;
import java.util.List;

public class GoodsPresenterImpl implements GoodsPresenter, GoodsInteractor.getListLister {

    /**
     * The same list object backs the goods adapter, so changes made here appear after
     * notifyDataSetChanged without building a new adapter.
     */
    private List<Goods> goodses = new ArrayList<>();
    private List<GoodsType> gt = new ArrayList<>();
    private GoodsView goodsView;
    private GoodsInteractor goodsInteractor;
    private GoodsRecyclerViewAdapter goodsListViewAdapter;
    private GoodsTypeSelectorRecyclerViewAdapter goodsTypeSelectorRecyclerViewAdapter;



    public GoodsPresenterImpl(GoodsView goods) {
        this.goodsView = goods;
        goodsInteractor = new GoodsInteractorImpl();
    }

    @Override
    public void initData(Context context, RecyclerView goods_list, String keyword, String sort, String order, int catid,
                         int page, int type) {
        // Mode 1 makes setGoods clear the list before adding this page.
        goodsInteractor.initData(context, keyword, sort, order, catid, page, this, 1);
        goods_list.setLayoutManager(new LinearLayoutManager(context));
        goodsListViewAdapter = new GoodsRecyclerViewAdapter(context, goodses);
        goods_list.setAdapter(goodsListViewAdapter);

    }

    @Override
    public void initServiceData(Context context,int carId,int itemId,String wId,String goodsIds) {
        goodsInteractor.initServiceData(context,carId,itemId,wId,1,goodsIds,this);
    }

    @Override
    public void refresh(Context context, RecyclerView goods_list, String keyword, String sort, String order, int catid,
                        int page) {
        goodsInteractor.initData(context, keyword, sort, order, catid, page, this, 1);
    }

    @Override
    public void loadMore(Context context, RecyclerView goods_list, String keyword, String sort, String order, int catid,
                         int page) {
        goodsInteractor.initData(context, keyword, sort, order, catid, page, this, 0);
    }

    @Override
    public void initType(Context context,RecyclerView recyclerView) {
        goodsInteractor.initType(context,  this);
        goodsTypeSelectorRecyclerViewAdapter = new GoodsTypeSelectorRecyclerViewAdapter(context,gt);
        recyclerView.setAdapter(goodsTypeSelectorRecyclerViewAdapter);
    }

    /**
     * This method uses goodsListViewAdapter, which initData creates, so initData must run before
     * any result arrives. Example: with 10 items shown, loadMore returns 10 more with type 0,
     * giving 20; a refresh that returns 10 with type 1 clears the list first, leaving 10.
     */
    @Override
    public void setGoods(List<Goods> Goods, int type) {
        if (type == 1) {
            this.goodses.clear();
        }
        goodses.addAll(Goods);
        goodsView.setGoodsList(goodses);
        goodsListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void setServiceGoods(List<Goods> goods) {
        goodsView.setServiceGoods(goods);
    }

    @Override
    public void setType(List<GoodsType> goodsTypes) {
        // Types are only appended and never cleared, so each result is added after earlier ones.
        // The adapter used here comes from initType, which must run first.
        this.gt.addAll(goodsTypes);
        goodsTypeSelectorRecyclerViewAdapter.notifyDataSetChanged();
    }
}
