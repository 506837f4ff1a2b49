/*
 * Callback contract made of a plain refresh signal plus two setters, each delivering a list of
 * Goods.
 */
package com.prirero.smallpangcar.app.view.activityview;

import com.prirero.smallpangcar.app.bean.Goods;

import java.util.List;

public interface GoodsView {
    void updateView();

    void setGoodsList(List<Goods> goods);

    void setServiceGoods(List<Goods> goods);
}
