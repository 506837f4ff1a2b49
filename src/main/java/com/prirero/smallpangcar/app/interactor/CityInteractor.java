/*
 * Contract for loading hot cities asynchronously, delivering the resulting MyCity list through
 * setCity.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.MyCity;

import java.util.List;

public interface CityInteractor {
    void initHotCity(Context context, getListLister getListLister);

    interface getListLister{
        void setCity(List<MyCity> list);
    }
}
