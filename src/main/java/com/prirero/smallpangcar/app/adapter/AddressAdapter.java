/*
 * Shows the user's shipping addresses in a RecyclerView and turns each row's buttons into server
 * calls. onBindViewHolder fills the row, marks the default address and wires three handlers: edit
 * opens AddAddressActivity with the row's fields as extras, delete asks for confirmation and sends
 * a DELETE, and the default button posts the whole record with def_addr flipped. Both requests
 * carry the token kept in SharedPreferences. On a result of "200" they post MyEvent(1) on EventBus
 * and leave list untouched, so any reload is up to whatever subscribes. The default address is
 * also copied into the Contact_* preferences, both when its row is bound and when it is chosen.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.AddAddressActivity;
import com.prirero.smallpangcar.app.bean.Address;
import com.prirero.smallpangcar.app.bean.MyEvent;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

/******************
 * 类描述           地址管理Adapter
 ******************/
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {
    /**
     * Used for inflation, preferences, toasts, dialogs and starting activities, and held for the
     * adapter's whole lifetime.
     */
    private Context mContext;
    /**
     * Backing rows. The adapter reads it but never adds or removes items, so after a delete or
     * update the owner must refresh it and notify the adapter.
     */
    private List<Address> list;
    private LayoutInflater inflater;
    /**
     * def_addr value to send with the next default toggle. It is set in the click handler just
     * before Network_Request and is one field shared by all rows.
     */
    private String mFlag;

    // 初始化值
    public AddressAdapter(Context context, List<Address> list) {
        mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.name.setText(list.get(position).getName());
        holder.mobile.setText(list.get(position).getMobile());
        // Region part without the street, joined with no separator: province A, city B and region
        // C give "ABC". The street stays apart in Address so the editor receives both pieces.
        final String Shipping_address = list.get(position).getProvince() + list.get(position).getCity() + list.get(position).getRegion();
        final String Address = list.get(position).getAddr();
        holder.address.setText(list.get(position).getProvince() + list.get(position).getCity() + list.get(position).getRegion() + list.get(position).getAddr());

        // def_addr is a string flag and must be non-null. "0" shows the empty mark with black
        // text, "1" the filled mark in the head colour, and any other value changes neither view.
        if (list.get(position).getDef_addr().equals("0")) {
            holder.checkbox.setBackgroundResource(R.mipmap.success);
            holder.textview.setTextColor(mContext.getResources().getColor(R.color.black));
        } else if (list.get(position).getDef_addr().equals("1")) {
            // Binding the default row also rewrites Contact_name, Contact_phone and
            // Contact_address. The saved contact therefore follows whichever address the server
            // marks as default each time the list is shown.
            SharedPreferencesUtils.put(mContext, "Contact_name", list.get(position).getName(), SharedPreferencesUtils.datastore);
            SharedPreferencesUtils.put(mContext, "Contact_phone", list.get(position).getMobile(), SharedPreferencesUtils.datastore);
            SharedPreferencesUtils.put(mContext, "Contact_address", list.get(position).getProvince()+list.get(position).getCity()+list.get(position).getRegion()+list.get(position).getAddr(), SharedPreferencesUtils.datastore);
            holder.checkbox.setBackgroundResource(R.mipmap.success_fill);
            holder.textview.setTextColor(mContext.getResources().getColor(R.color.colorhead));
        }

        // 编辑
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDoubleClick filters rapid repeat taps, so one tap opens one editor.
                if (!RepeatClicksUtils.isDoubleClick()) {
                    // Every value goes out as an extra; position is the one captured when this row
                    // was bound.
                    Intent intent = new Intent(mContext, AddAddressActivity.class);
                    intent.putExtra("index", "1");
                    intent.putExtra("addr_id", list.get(position).getAddr_id());
                    intent.putExtra("name", list.get(position).getName());
                    intent.putExtra("mobile", list.get(position).getMobile());
                    intent.putExtra("Shipping_address", Shipping_address);
                    intent.putExtra("Address", Address);
                    intent.putExtra("def_addr", list.get(position).getDef_addr());
                    // The region's names and ids, which the editor sends back unless a new one is
                    // picked.
                    intent.putExtra("province", list.get(position).getProvince());
                    intent.putExtra("city", list.get(position).getCity());
                    intent.putExtra("region", list.get(position).getRegion());
                    intent.putExtra("province_id", list.get(position).getProvince_id());
                    intent.putExtra("city_id", list.get(position).getCity_id());
                    intent.putExtra("region_id", list.get(position).getRegion_id());
                    mContext.startActivity(intent);
                }
            }
        });

        // 删除地址
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!RepeatClicksUtils.isDoubleClick()) {
                    new AlertDialog(mContext).builder().setCancelable(true)
                            .setMsg("是否删除该收货地址!")
                            .setPositiveButton("删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // At least one address must remain. With one row or none, only
                                    // a toast is shown and no request is sent.
                                    if(list.size()<=1){
                                        SPToast.make(mContext,"最后一个收货地址不可以删除哦!");
                                    }else{
                                        try {
                                            // Connectivity is checked before the DELETE. The JSON
                                            // and encoding exceptions declared by Network_Request1
                                            // are only printed.
                                            if (NetWorkUtils.isNetworkConnected(mContext)) {
                                                Network_Request1(position);
                                            } else {
                                                SPToast.make(mContext, "网络连接不可用!");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            }
        });

        // 设为默认地址
        holder.defaults.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!RepeatClicksUtils.isDoubleClick()) {
                    try {
                        // A "0" row is sent as "1", and its contact is saved to preferences at
                        // once, before the server answers. A "1" row is sent as "0" and the
                        // preferences are not touched.
                        if (list.get(position).getDef_addr().equals("0")) {
                            mFlag = "1";
                            SharedPreferencesUtils.put(mContext, "Contact_name", list.get(position).getName(), SharedPreferencesUtils.datastore);
                            SharedPreferencesUtils.put(mContext, "Contact_phone", list.get(position).getMobile(), SharedPreferencesUtils.datastore);
                            SharedPreferencesUtils.put(mContext, "Contact_address", list.get(position).getProvince() + list.get(position).getCity() + list.get(position).getRegion() + list.get(position).getAddr(), SharedPreferencesUtils.datastore);
                        } else if (list.get(position).getDef_addr().equals("1")) {
                            mFlag = "0";
                        }
                        // When offline, only a toast is shown and no request is sent, but any
                        // preferences written above stay changed.
                        if (NetWorkUtils.isNetworkConnected(mContext)) {
                            Network_Request(position,mFlag);
                        } else {
                            SPToast.make(mContext, "网络连接不可用!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 布局控件初始化变量
    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row views are looked up once per holder; defaults, edit and delete are the tappable
         * areas.
         */
        TextView name, mobile, address,textview;
        ImageView checkbox;
        LinearLayout defaults, edit, delete;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            mobile = (TextView) view.findViewById(R.id.mobile);
            address = (TextView) view.findViewById(R.id.address);
            checkbox = (ImageView) view.findViewById(R.id.checkbox);
            textview = (TextView) view.findViewById(R.id.textview);
            defaults = (LinearLayout) view.findViewById(R.id.defaults);
            edit = (LinearLayout) view.findViewById(R.id.edit);
            delete = (LinearLayout) view.findViewById(R.id.delete);
        }
    }

    @Override
    public AddressAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's params are applied.
        View view = inflater.inflate(R.layout.address_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Sends the full address to ADDRESS_UPDATE as a JSON string in the jsonStr form field.
     * def_addr is replaced by the given flag and Is_del is fixed to "0"; every other field is read
     * from the row at position.
     */
    private void Network_Request(final int position, final String mFlag    ) throws JSONException, UnsupportedEncodingException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("addr_id", list.get(position).getAddr_id());
        jsonObject.put("name", list.get(position).getName());
        jsonObject.put("mobile", list.get(position).getMobile());
        jsonObject.put("province_id", list.get(position).getProvince_id());
        jsonObject.put("city_id", list.get(position).getCity_id());
        jsonObject.put("region_id", list.get(position).getRegion_id());
        jsonObject.put("province", list.get(position).getProvince());
        jsonObject.put("city", list.get(position).getCity());
        jsonObject.put("region", list.get(position).getRegion());
        jsonObject.put("addr", list.get(position).getAddr());
        jsonObject.put("def_addr", mFlag);
        jsonObject.put("Is_del", "0");

        HttpHeaders headers = new HttpHeaders();
        // The auth token is read from the datastore preferences under the key TOKEN.
        headers.put("token", SharedPreferencesUtils.getString(mContext, "TOKEN", SharedPreferencesUtils.datastore));
        // The call is tagged with this adapter and answered asynchronously, so list may have
        // changed by the time onSuccess runs.
        OkHttpUtils.post(BaseApi.ADDRESS_UPDATE).tag(this).headers(headers).params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // result is compared as text. "200" posts MyEvent(1), any other code
                            // is shown through Utils.Prompt with the server's message, and a body
                            // that fails to parse is only printed.
                            if (jsonObject.getString("result").equals("200")) {
                                MyEvent myEvent = new MyEvent(1);
                                EventBus.getDefault().post(myEvent);
                            } else {
                                Utils.Prompt(mContext, jsonObject.getString("result"), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Deletes by id in the URL path: an addr_id of 17 calls BaseApi.ADDRESS + "/17". The response
     * is handled the same way as in Network_Request.
     */
    private void Network_Request1(final int position) throws JSONException, UnsupportedEncodingException {
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(mContext, "TOKEN", SharedPreferencesUtils.datastore));
        OkHttpUtils.delete(BaseApi.ADDRESS + "/"+list.get(position).getAddr_id()).tag(this).headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("result").equals("200")) {
                                MyEvent myEvent = new MyEvent(1);
                                EventBus.getDefault().post(myEvent);
                            } else {
                                Utils.Prompt(mContext, jsonObject.getString("result"), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
