/*
 * Sends contact add and edit requests to its interactor, passing the twelve address fields
 * unchanged and in order, plus this presenter as the listener. The interactor replies through one
 * of two callbacks. setContact has the view run initViewData. setContactId passes an id to the
 * view's initViewDataCid.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

import com.prirero.smallpangcar.app.interactor.EditContactInteractor;
import com.prirero.smallpangcar.app.interactor.EditContactInteractorImpl;
import com.prirero.smallpangcar.app.view.activityview.EditContactView;

public class EditContactPresenterImpl implements EditContactPresenter,EditContactInteractor.getListLister {

    private EditContactInteractor editContactInteractor;
    private EditContactView editContactView;

    public EditContactPresenterImpl(EditContactView view){
        this.editContactView = view;
        editContactInteractor = new EditContactInteractorImpl();
    }


    /**
     * The argument order must match the interactor's signature exactly. All arguments except the
     * context are plain strings, so a swapped pair would still compile and send the wrong values.
     */
    @Override
    public void addContact(Context context, String addr_id, String uname, String phone, String county, String city, String province, String address, String mFlag, String province_id, String city_id, String region_id) {
        editContactInteractor.addContact(context,addr_id,uname,phone,county,city,province,address,mFlag,province_id,city_id,region_id,this);
    }

    @Override
    public void editContact(Context context, String addr_id, String uname, String phone, String county, String city, String province, String address, String mFlag, String province_id, String city_id, String region_id) {
        editContactInteractor.editContact(context,addr_id,uname,phone,county,city,province,address,mFlag,province_id,city_id,region_id,this);
    }

    @Override
    public void setContact() {
        editContactView.initViewData();
    }

    @Override
    public void setContactId(String id) {
        editContactView.initViewDataCid(id);
    }
}
