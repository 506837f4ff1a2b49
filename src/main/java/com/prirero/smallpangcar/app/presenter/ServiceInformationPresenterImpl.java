/*
 * Relays a request for a car's service details at a given mileage and store to the interactor, and
 * passes the two results, the service list and the service information, straight to the view. It
 * keeps no data of its own; the view and the interactor are fixed at construction.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.ServiceInformation;
import com.prirero.smallpangcar.app.interactor.ServiceInformationInteractor;
import com.prirero.smallpangcar.app.interactor.ServiceInformationInteractorImpl;
import com.prirero.smallpangcar.app.view.activityview.ServiceInformationView;

import java.util.List;

public class ServiceInformationPresenterImpl implements ServiceInformationPresenter,ServiceInformationInteractor.getListLister {

    private ServiceInformationView serviceInformationView;
    private ServiceInformationInteractor serviceInformationInteractor;
    public ServiceInformationPresenterImpl(ServiceInformationView serviceInformationView) {
        this.serviceInformationView = serviceInformationView;
        this.serviceInformationInteractor = new ServiceInformationInteractorImpl();
    }

    @Override
    public void initData(Context context, int car_id, String store_id, String mileage) {
       // The presenter itself is the callback target for setData and setServiceInformation.
       serviceInformationInteractor.initData(context,car_id,  store_id, mileage,this);
    }

    @Override
    public void setData(List<Service> services) {
        serviceInformationView.initData(services);
    }

    @Override
    public void setServiceInformation(ServiceInformation serviceInformation) {
        serviceInformationView.initServiceInformation(serviceInformation);
    }
}
