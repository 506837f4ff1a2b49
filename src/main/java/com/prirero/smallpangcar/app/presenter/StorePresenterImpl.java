/*
 * Forwards store-screen requests to a StoreInteractor with itself as listener and passes the city,
 * service and store lists from its callbacks straight to the view. It holds no state beyond the
 * view and the interactor created in the constructor.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.MyCity;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.Stores;
import com.prirero.smallpangcar.app.interactor.StoreInteractor;
import com.prirero.smallpangcar.app.interactor.StoreInteractorImpl;
import com.prirero.smallpangcar.app.view.activityview.StoreView;

import java.util.List;

public class StorePresenterImpl implements StorePresenter,StoreInteractor.getListLister {
    private StoreView storeView;
    private StoreInteractor storeInteractor;

    public StorePresenterImpl(StoreView storeView) {
        this.storeView = storeView;
        this.storeInteractor = new StoreInteractorImpl();
    }

    @Override
    public void initCityContent(Context context, String city) {
        storeInteractor.initCityContent(context, city,this);
    }

    @Override
    public void initServiceContent(Context context) {
        storeInteractor.initServiceContent(context, this);
    }

    /**
     * count is not used; refresh and loadMore both send the same request as initServiceContent, so
     * their results return through setServiceContent.
     */
    @Override
    public void refresh(Context context,int count) {
        storeInteractor.initServiceContent(context,this);
    }

    @Override
    public void loadMore(Context context,int count) {
        storeInteractor.initServiceContent(context,this);
    }

    @Override
    public void initData(Context context, String store_city, String store_region, String item_ids, int page,String prd_ids) {
        // Filter values and page number pass through unchanged; the presenter does no paging
        // itself.
        storeInteractor.initData(context,store_city, store_region, item_ids, page,prd_ids,this);
    }

    @Override
    public void initDataList(Context context, String store_city, String store_region, String item_ids, int page,String prd_ids) {
        // Takes the same filters as initData but asks the interactor for its list variant.
        storeInteractor.initDataList(context,store_city, store_region, item_ids, page,prd_ids,this);
    }

    @Override
    public void setCityContent(List<MyCity> Cities) {
        storeView.initCityContent(Cities);
    }

    @Override
    public void setServiceContent(List<Service> sclist) {
        storeView.initServiceContent(sclist);
    }

    @Override
    public void setData(List<Stores> StoresList) {
        storeView.initData(StoresList);
    }
    
}
