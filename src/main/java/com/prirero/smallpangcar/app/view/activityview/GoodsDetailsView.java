/*
 * Callback contract that hands the implementing screen a list of Goods for its type list.
 */
package com.prirero.smallpangcar.app.view.activityview;

import com.prirero.smallpangcar.app.bean.Goods;

import java.util.List;

public interface GoodsDetailsView {
    void initTypeList(List<Goods> goods);
}
