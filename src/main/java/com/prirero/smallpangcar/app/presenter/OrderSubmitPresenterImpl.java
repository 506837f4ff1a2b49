/*
 * Presenter for the order confirmation screen: submits an order behind a loading dialog, loads the
 * default contact and the service fee, and relays the interactors' callbacks to the view. submit
 * must run before createOrder, since createOrder dismisses the dialog that submit creates.
 */
package com.prirero.smallpangcar.app.presenter;

import android.app.Dialog;
import android.content.Context;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.EventBusApi;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.ContactInformation;
import com.prirero.smallpangcar.app.interactor.AddContactInteractor;
import com.prirero.smallpangcar.app.interactor.AddContactInteractorImpl;
import com.prirero.smallpangcar.app.interactor.OrderSubmitInteractor;
import com.prirero.smallpangcar.app.interactor.OrderSubmitInteractorImpl;
import com.prirero.smallpangcar.app.view.activityview.OrderSubmitView;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class OrderSubmitPresenterImpl implements OrderSubmitPresenter,OrderSubmitInteractor.getListLister,AddContactInteractor.getListLister {

    private OrderSubmitView orderSubmitView;
    private OrderSubmitInteractor orderSubmitInteractor;
    private AddContactInteractor addContactInteractor;
    /**
     * Created anew by each submit call and dismissed in createOrder.
     */
    private Dialog mPgDialog;
    private Context context;

    public OrderSubmitPresenterImpl(OrderSubmitView orderSubmitView) {
        this.orderSubmitView = orderSubmitView;
        this.orderSubmitInteractor = new OrderSubmitInteractorImpl();
        this.addContactInteractor = new AddContactInteractorImpl();
    }

    @Override
    public void submit(Context context, int addressId, int shippingId, String shippingType, String storeId, String storeName, int carId, String car, String serviceTime, String goodsPrice, String serviceFee, String fee, String totalPrice, int goodsNum, String name, String mobile,String mel ,JSONArray service) {
        this.context = context;
        mPgDialog = new Dialog(context, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        // Touches outside the dialog do not close it, so it stays up until createOrder runs.
        mPgDialog.setCanceledOnTouchOutside(false);
        mPgDialog.show();
        orderSubmitInteractor.submit(context, addressId,  shippingId,   shippingType,    storeId,    storeName, carId,car,
                serviceTime,    goodsPrice,    serviceFee,    fee,   totalPrice,   goodsNum,    name,   mobile,mel,    service,this);
    }

    @Override
    public void initContact(Context context) {
        this.context = context;
        addContactInteractor.initData(context,this);

    }

    @Override
    public void initServiceFee(Context context) {
        orderSubmitInteractor.initServiceFee(context,this);
    }

    @Override
    public void createOrder(int orderId) {
     mPgDialog.dismiss();
        // -1 marks an order that was not created: the dialog closes and nothing else happens.
        // Otherwise a Car event with index UPDATE_MESSAGE goes out on the default EventBus before
        // the view gets the new id.
        if (orderId!=-1){
            Car car = new Car();
            car.setIndex(EventBusApi.UPDATE_MESSAGE);
            EventBus.getDefault().post(car);
            orderSubmitView.orderCreat(orderId);
        }

    }

    @Override
    public void setServiceFee(BigDecimal fee) {
        orderSubmitView.ServiceFee(fee);
    }

    @Override
    public void setContacts(List<ContactInformation> contacts) {
        // Starts as an empty contact, so the view still gets an object when no contact has type 1
        // or the list is empty.
        ContactInformation initcf = new ContactInformation();
        // Keeps the last contact of type 1: for types 1, 2, 1 the third one is chosen.
        for (ContactInformation cf : contacts){
            if (cf.getContactType()==1)
                initcf = cf;
        }
        orderSubmitView.initContact(initcf);
    }
}
