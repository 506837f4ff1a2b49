/*
 * Contract with a single call that starts loading the city data.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

/**
 * 城市选择页的逻辑
 */
public interface CitySeclectPresenter {

    void initData(Context context);


}
