/*
 * Requests type data for a goods id from its interactor, with this presenter as the listener. The
 * list that comes back through setGoods goes straight to the view's initTypeList. The interactor
 * is created once in the constructor.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.Goods;
import com.prirero.smallpangcar.app.interactor.GoodsDetailsInteractor;
import com.prirero.smallpangcar.app.interactor.GoodsDetailsInteractorImpl;
import com.prirero.smallpangcar.app.view.activityview.GoodsDetailsView;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailsPresenterImpl implements GoodsDetailsPresenter, GoodsDetailsInteractor.getListLister {
    private List<Goods> goodses = new ArrayList<>();
    private GoodsDetailsView goodsDetailsView;
    private GoodsDetailsInteractor goodsDetailsInteractor;


    public GoodsDetailsPresenterImpl(GoodsDetailsView goodsDetails) {
        this.goodsDetailsView = goodsDetails;
        goodsDetailsInteractor = new GoodsDetailsInteractorImpl();
    }

    @Override
    public void initType(Context context,int goodsId) {
        goodsDetailsInteractor.initType(context,  goodsId, this);
    }

    @Override
    public void setGoods(List<Goods> Goods) {
        goodsDetailsView.initTypeList(Goods);
    }
}
