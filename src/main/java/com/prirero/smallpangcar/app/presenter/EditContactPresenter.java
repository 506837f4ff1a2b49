/*
 * The edit-contact screen calls both methods with a context and eleven form strings. The strings
 * come in the same order as EditContactInteractor's parameters, minus its callback, so an
 * implementation can forward them unchanged.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

/**
 * Edit-contact screen logic: saves a new contact or updates an existing one.
 */
public interface EditContactPresenter {

    void addContact(Context context, String addr_id, String uname, String phone, String county, String city, String province, String address, String mFlag, String province_id, String city_id, String region_id);

    void editContact(Context context, String addr_id, String uname, String phone, String county, String city, String province, String address, String mFlag, String province_id, String city_id, String region_id);
}
