/*
 * Contract for loading saved contact entries asynchronously: initData starts the load and
 * getListLister.setContacts receives the parsed list.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.ContactInformation;

import java.util.List;

public interface AddContactInteractor {

    void initData(Context context,AddContactInteractor.getListLister getListLister);

    interface getListLister{
        void setContacts(List<ContactInformation> contactInformationList);
    }

}
