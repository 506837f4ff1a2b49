/*
 * Callback contract that hands the implementing screen a list of Service entries and one
 * ServiceInformation object.
 */
package com.prirero.smallpangcar.app.view.activityview;

import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.ServiceInformation;

import java.util.List;

public interface ServiceInformationView{
    void initData(List<Service> services);
    void initServiceInformation(ServiceInformation ser);
}
