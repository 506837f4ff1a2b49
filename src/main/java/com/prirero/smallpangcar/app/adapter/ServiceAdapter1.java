/*
 * Maps the service beans to their item names once, at construction, and lets ServiceAdapter show
 * those names. Later changes to the bean list are not seen.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.ServiceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only grid of the services done in one maintenance record: ServiceAdapter's cells with the
 * items' names.
 */
public class ServiceAdapter1 extends ServiceAdapter {

    public ServiceAdapter1(Context context, List<ServiceBean> list) {
        super(context, names(list));
    }

    /**
     * Static so it can run inside the super call's arguments. Keeps the list's order.
     */
    private static List<String> names(List<ServiceBean> list) {
        List<String> names = new ArrayList<>();
        for (ServiceBean bean : list) {
            names.add(bean.getItem_name());
        }
        return names;
    }
}
