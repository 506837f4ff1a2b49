/*
 * Contract for loading type data for one goods item, given its id.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

public interface GoodsDetailsPresenter {

    void initType(Context context,int goodsId);
}
