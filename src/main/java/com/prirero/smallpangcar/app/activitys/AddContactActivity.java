/*
 * Shows the user's saved contacts in a list and lets them pick, edit or add one. initView
 * registers with EventBus, builds the loading dialog and the presenter, and asks the presenter to
 * load only when a network connection exists. The presenter answers through setListViewAdapter,
 * which fills the list or shows the no-data image and then closes the dialog. A chosen contact
 * goes back to the caller through sendContact. The add button and skipEdit open
 * EditContactActivity for a result, so onActivityResult can reload. Any posted Car event also
 * reloads, and onDestroy unregisters what initView registered.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.IntentApi;
import com.prirero.smallpangcar.app.adapter.ContactListViewAdapter;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.ContactInformation;
import com.prirero.smallpangcar.app.presenter.AddContactPresenter;
import com.prirero.smallpangcar.app.presenter.AddContactPresenterImpl;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.view.activityview.AddContactView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 添加联系人
 */

public class AddContactActivity extends BaseActivity implements View.OnClickListener, AddContactView {
    /**
     * Static handle to the most recently created instance, assigned in initView.
     */
    public static AddContactActivity newInstance = null;
    private Dialog mPgDialog;
    private ContactListViewAdapter adapter;
    private TextView addcontact;
    private ListView contact_listview;
    private ImageView erro;
    private AddContactPresenter presenter;
    /**
     * Mode read from the "type" extra, 0 when absent, and passed unchanged to the list adapter and
     * to EditContactActivity.
     */
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);

        initView();
    }

    private void initView() {
        // Registration must come before any Car event can reach onUserEvent, and it pairs with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        mPgDialog = new Dialog(this,R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        newInstance = this;
        presenter = new AddContactPresenterImpl(this);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择联系人");

        Intent i = getIntent();
        if(i != null) {
            type = i.getIntExtra("type",0);
        }

        contact_listview = (ListView) findViewById(R.id.contact_listview);
        addcontact = (TextView) findViewById(R.id.addcontact);
        addcontact.setOnClickListener(this);

        erro = (ImageView) findViewById(R.id.erro);
        erro.setOnClickListener(this);
        // The dialog is shown and data requested only with a connection; otherwise the error image
        // stays visible so a tap on it can retry through onClick.
        if(NetWorkUtils.isNetworkConnected(this)) {
            mPgDialog.show();
            presenter.initData(this);
            erro.setVisibility(View.GONE);
        }else {
            erro.setVisibility(View.VISIBLE);
        }

    }

    @Subscribe
    public void onUserEvent(Car car) {
        if(NetWorkUtils.isNetworkConnected(this)) {
            if(!mPgDialog.isShowing()) {
                mPgDialog.show();
            }
            presenter.initData(this);
            erro.setVisibility(View.GONE);
        }else {
            erro.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Returns the chosen contact with result code IntentApi.ADD_CONTACT and closes this screen.
     */
    public void sendContact(ContactInformation contact) {
        Intent intent = new Intent();
        intent.putExtra("contact",contact);
        setResult(IntentApi.ADD_CONTACT,intent);
        finish();
    }
    @Override
    public void onClick(View v) {
        // Taps that RepeatClicksUtils reports as repeats are ignored entirely.
        if(!RepeatClicksUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.erro:
                    // Retries the load without the loading dialog; with no connection a dialog
                    // asks the user to set up the network, and its cancel button only closes it.
                    if(NetWorkUtils.isNetworkConnected(this)) {
                        presenter.initData(this);
                        erro.setVisibility(View.GONE);
                    }else {
                        new AlertDialog(this).builder().setCancelable(true)
                                .setMsg("请设置网络连接!")
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                    break;
                case R.id.addcontact:
                    // Index "0" opens the editor in add mode, while skipEdit sends "1" for edit
                    // mode; both send def_addr "1" and the current type.
                    Intent intent = new Intent(this,EditContactActivity.class);
                    intent.putExtra("index","0");
                    intent.putExtra("def_addr","1");
                    intent.putExtra("type",type);
                    startActivityForResult(intent,IntentApi.EDIT_CONTACT);
                    break;
            }
        }

    }
    /**
     * 跳转到编辑
     * @param contact
     */
    public void skipEdit(ContactInformation contact) {
        // Prefills the editor with every field of the contact; the contact id goes as a string by
        // appending "".
        Intent intent = new Intent(this,EditContactActivity.class);
        intent.putExtra("index","1");
        intent.putExtra("name",contact.getContactName());
        intent.putExtra("mobile",contact.getContactPhone());
        intent.putExtra("city",contact.getCityInfo());
        intent.putExtra("addr",contact.getContactAddress());
        // "city" above is the joined region text; these are its parts.
        intent.putExtra("province_name",contact.getProvince());
        intent.putExtra("city_name",contact.getCity());
        intent.putExtra("county_name",contact.getCounty());
        intent.putExtra("province_id",contact.getpId());
        intent.putExtra("city_id",contact.getCid());
        intent.putExtra("county_id",contact.getContyId());
        intent.putExtra("addr_id",contact.getContactId()+"");
        intent.putExtra("def_addr","1");
        intent.putExtra("type",type);
        startActivityForResult(intent,IntentApi.EDIT_CONTACT);
    }
    @Override
    public void setListViewAdapter(List<ContactInformation> contactlist) {
        // An empty result shows the no-data picture in the error image view instead of rows; a
        // non-empty one builds a fresh adapter on each call rather than updating the earlier one.
        if(contactlist.size() <= 0) {
            // Contacts listed before (the last one since deleted) go with the old adapter.
            contact_listview.setAdapter(null);
            erro.setVisibility(View.VISIBLE);
            erro.setImageDrawable(getResources().getDrawable(R.mipmap.no_data));
        }else {
            erro.setVisibility(View.GONE);
            adapter = new ContactListViewAdapter(this,contactlist,type);
            contact_listview.setAdapter(adapter);
        }
        // Guarded because reloads from onActivityResult and from the retry tap run without the
        // dialog shown.
        if(mPgDialog.isShowing()) {
            mPgDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the request code and the result code are both EDIT_CONTACT; any other
        // result leaves the list as it is.
        if(requestCode == IntentApi.EDIT_CONTACT && resultCode == IntentApi.EDIT_CONTACT){
            /**
             * 返回数据刷新
             */
            presenter.initData(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register in initView, so this instance receives no more Car events.
        EventBus.getDefault().unregister(this);
    }
}
