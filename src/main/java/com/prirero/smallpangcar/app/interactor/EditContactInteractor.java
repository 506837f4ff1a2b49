/*
 * Declares the two contact save operations. Both take the same context, eleven address and contact
 * strings, and a getListLister callback.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

public interface EditContactInteractor {

    void editContact(Context context, String addr_id, String name, String moble, String county, String city, String province, String addr, String mFlag, String province_id, String city_id, String region_id, getListLister getListLister);

    void addContact(Context context, String addr_id, String name, String moble, String county, String city, String province, String addr, String mFlag, String province_id, String city_id, String region_id, getListLister getListLister);

    /**
     * Callback passed to both operations. It has a no-argument hook and a hook that receives a
     * string id.
     */
    interface getListLister{
        void setContact();

        void setContactId(String id);
    }
}
