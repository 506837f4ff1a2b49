/*
 * Builds the home screen's list of sections by chaining interactor requests: each listener
 * callback appends its section to baseimagelists and then starts the next request. initData starts
 * the chain with the advert request, which leads through setAdv, setUnkeep, setNotic and setEvents
 * to the goods request, and setStore hands the accumulated list to the view. The context saved by
 * initData is reused by later callbacks and by setPhone, so initData must run before them.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

import com.prirero.smallpangcar.app.adapter.HomeRecyclerViewAdapter;
import com.prirero.smallpangcar.app.bean.BaseData;
import com.prirero.smallpangcar.app.bean.BaseImage;
import com.prirero.smallpangcar.app.bean.News;
import com.prirero.smallpangcar.app.interactor.HomeInteractor;
import com.prirero.smallpangcar.app.interactor.HomeInteractorImpl;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.view.activityview.HomeView;

import java.util.ArrayList;
import java.util.List;

public class HomePresenterImpl implements HomePresenter,HomeInteractor.getListLister{

    private HomeView homeView;
    private HomeInteractor homeInteractor;
    private HomeRecyclerViewAdapter adapter;
    private Context context;
    /**
     * Shared by every callback in the chain; each entry pairs a type code, such as "0" for adverts
     * or "2" for one store, with its images, in the order the callbacks run.
     */
    private List<BaseData> baseimagelists = new ArrayList<>();
    public HomePresenterImpl(HomeView homeView) {
        this.homeView = homeView;
        this.homeInteractor = new HomeInteractorImpl();
    }

    @Override
    public void initLocation(Context context) {
        homeInteractor.initLocation(context);
    }

    @Override
    public void initData(Context context) {
        this.context = context;
        homeInteractor.initAdv(context,this);
    }

    @Override
    public void initContactPhone() {
        homeInteractor.initContactPhone(this);
    }

    @Override
    public void initMessage(Context context) {
        homeInteractor.initMessage(context,this);
    }

    @Override
    public void savrCars(Context context, String car_id) {
        homeInteractor.saveCar(context, car_id);
    }

    @Override
    public void setAdv(List<BaseImage> adv) {
        // An empty advert list adds no section, yet the next request still starts, so the chain
        // continues without it.
        if (adv.size()>0)
            baseimagelists.add(new BaseData("0",adv));
        homeInteractor.initUnkeep(this);
    }

    @Override
    public void setNotic(List<BaseImage> notic) {
        if (notic.size()>0)
        baseimagelists.add(new BaseData("4",notic));
        homeInteractor.initEvent(context,this);
    }

    @Override
    public void setEvents(List<BaseImage> events) {
        if (events.size()>0)
        baseimagelists.add(new BaseData("5",events));
        homeInteractor.initGoods(context,this);
    }

    @Override
    public void setGoodsTitle(List<BaseImage> goodsTitle) {
        if (goodsTitle.size()>0)
        baseimagelists.add(new BaseData("10",goodsTitle));
    }

    @Override
    public void setGoods(List<BaseImage> goods) {
        if (goods.size()>0)
        baseimagelists.add(new BaseData("1",goods));
    }

    @Override
    public void setStoreTitle(List<BaseImage> storeTitle) {
        if (storeTitle.size()>0)
        baseimagelists.add(new BaseData("20",storeTitle));
    }

    int i=0;
    @Override
    public void setStore(List<BaseImage> store) {
        // Each store gets its own entry: three stores yield three type "2" entries, each wrapping
        // a one-item list.
        if (store.size()>0){
           for (BaseImage bi : store){
               List<BaseImage> st = new ArrayList<>();
               st.add(bi);
               baseimagelists.add(new BaseData("2",st));
           }
        }
        // The only place the view receives the list, so sections appended after this call are not
        // announced to it.
        homeView.onDataComplete(baseimagelists);
    }

    @Override
    public void setUnkeep() {
        // Adds a type "3" section holding one image with only its type and sort number 1 set,
        // whatever data exists, then requests notices.
        List<BaseImage> unkeep = new ArrayList<>();
        BaseImage btitle = new BaseImage();
        btitle.setImageType("3");
        btitle.setSortNum(1);
        unkeep.add(btitle);
        baseimagelists.add(new BaseData("3",unkeep));
        homeInteractor.initNotic(context,this);
    }

    @Override
    public void setPhone(String phone) {
        // A null or empty number leaves the stored value untouched; otherwise it is saved under
        // "phone" using the context set by initData.
        if (phone!=null&&!phone.equals(""))
        SharedPreferencesUtils.put(context,"phone",phone,SharedPreferencesUtils.datastore);
    }

    @Override
    public void onSucceed(List<List<BaseImage>> baseimagelists) {

    }

    @Override
    public void setMessage(List<News> newlist, List<News> newlists) {
        homeView.initMessage(newlist, newlists);
    }
}
