/*
 * Connects the add-contact view to its interactor. initData hands the context and this presenter
 * to the interactor, which answers through setContacts. That list goes straight to the view's
 * adapter setter. The interactor is created in the constructor, one per presenter.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

import com.prirero.smallpangcar.app.bean.ContactInformation;
import com.prirero.smallpangcar.app.interactor.AddContactInteractor;
import com.prirero.smallpangcar.app.interactor.AddContactInteractorImpl;
import com.prirero.smallpangcar.app.view.activityview.AddContactView;

import java.util.List;

public class AddContactPresenterImpl implements AddContactPresenter,AddContactInteractor.getListLister {

    private AddContactInteractor addContactInteractor;
    private AddContactView addContactView;

    public AddContactPresenterImpl(AddContactView view){
        this.addContactView = view;
        addContactInteractor = new AddContactInteractorImpl();
    }


    @Override
    public void initData(Context context) {
        addContactInteractor.initData(context,this);
    }

    @Override
    public void setContacts(List<ContactInformation> con) {
        addContactView.setListViewAdapter(con);
    }
}
