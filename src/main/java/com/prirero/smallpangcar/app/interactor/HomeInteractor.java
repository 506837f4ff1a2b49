/*
 * Contract for loading the home screen data, such as adverts, stores, goods, events, notices,
 * messages and the contact phone, plus saving a selected car and starting location. Most loaders
 * take a Context and a getListLister and report back through the matching setter. initUnkeep and
 * initContactPhone take only the listener, and initLocation and saveCar return nothing through it.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.BaseImage;
import com.prirero.smallpangcar.app.bean.News;

import java.util.List;

public interface HomeInteractor {
    void initLocation(Context context);
    void initAdv(final Context context, getListLister getListLister);
    void initStore(Context context, getListLister getListLister);
    void initGoods(Context context, getListLister getListLister);
    void initEvent(Context context, getListLister getListLister);
    void initNotic(Context context, getListLister getListLister);
    void initMessage(Context context, getListLister getListLister);
    void initUnkeep(getListLister getListLister);
    void saveCar(Context context, String carId);
    void initContactPhone(getListLister getListLister);

    /**
     * Callbacks for the home screen loaders; onSucceed takes a list of image lists, and setMessage
     * takes two separate news lists.
     */
    interface getListLister {

        void setAdv(List<BaseImage> images);
        void setUnkeep();
        void onSucceed(List<List<BaseImage>> baseImages);
        void setStore(List<BaseImage> images);
        void setGoodsTitle(List<BaseImage> images);
        void setGoods(List<BaseImage> images);
        void setEvents(List<BaseImage> images);
        void setNotic(List<BaseImage> images);
        void setMessage(List<News> news, List<News> otherNews);
        void setStoreTitle(List<BaseImage> images);
        void setPhone(String phoneNuber);

    }
}
