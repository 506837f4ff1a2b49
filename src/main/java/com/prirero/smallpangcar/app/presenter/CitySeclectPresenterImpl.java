/*
 * Asks the interactor for hot cities. Each returned list is wrapped as a grid section, and the
 * whole section list is then handed to the view.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.MyCity;
import com.prirero.smallpangcar.app.bean.WordMyCity;
import com.prirero.smallpangcar.app.interactor.CityInteractor;
import com.prirero.smallpangcar.app.interactor.CityInteractorImps;
import com.prirero.smallpangcar.app.view.activityview.CitySelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择页的逻辑
 */
public class CitySeclectPresenterImpl implements CitySeclectPresenter, CityInteractor.getListLister {

    private List<WordMyCity> mWordMyCity = new ArrayList<>();
    private CitySelectView citySelectView;
    private CityInteractor cityInteractor;

    public CitySeclectPresenterImpl(CitySelectView citySelectView) {
        this.citySelectView = citySelectView;
        cityInteractor = new CityInteractorImps();
    }

    @Override
    public void initData(Context context) {
        cityInteractor.initHotCity(context, this);

    }

    @Override
    public void setCity(List<MyCity> myCities) {
        // Sections pile up in the field and are never cleared, so each further callback appends
        // another grid section and the view gets all of them again.
        mWordMyCity.add(new WordMyCity("grid", myCities));
        citySelectView.initList(mWordMyCity);
    }


}
