/*
 * Declares loading of service items for a given car id, store id and mileage, and the listener
 * that receives the summary information and the item list.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.ServiceInformation;

import java.util.List;

public interface ServiceInformationInteractor {
    void initData(Context context,int carId,String storeId,String mileage,getListLister getListLister);

    interface getListLister{
        void setData(List<Service> list);
        void setServiceInformation(ServiceInformation serviceInformation);
    }
}
