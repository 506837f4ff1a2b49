/*
 * Lists the user's return and refund records in a paged, pull-to-refresh RecyclerView. Each page
 * is fetched with a token-authenticated GET through OkHttpUtils. The JSON reply is parsed into
 * Sellback_list objects and appended to the shared list that the adapter displays. The page field
 * sets which page the next request asks for: refresh resets it to 1 and clears the list, load more
 * increments it, and the first load and the retry image reuse its current value. A loading dialog
 * is shown for each request and dismissed on success, on a server-reported failure or on a network
 * error.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.GetRequest;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.adapter.SellbackListAdapter;
import com.prirero.smallpangcar.app.bean.Sellback_list;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RecycleViewDivider;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.SPPullLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

/**
 * @Description:
 * 退货退款列表
 */
public class ToBeReturnedActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Next page to request; reset to 1 by refresh and incremented by load more.
     */
    private int page = 1;
    /**
     * Shared with the adapter. Responses append to it and only refresh clears it.
     */
    private List<Sellback_list> list = new ArrayList<>();
    private SPPullLayout pulllayout;
    /**
     * Shown instead of the list when a successful response leaves the list empty.
     */
    private ImageView no_data;
    /**
     * Shown when there is no connection or a request fails; tapping it retries.
     */
    private ImageView erro;
    //等待页面
    private Dialog mPgDialog;
    private SellbackListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_be_returned);
        initView();
        // The dialog must exist before the first Network_Request call below, which shows it.
        mPgDialog = new Dialog(this,R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        if(NetWorkUtils.isNetworkConnected(this)) {
            try {
                Network_Request(page, 20, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // Offline at start: only the error image is shown and no request is made.
            erro.setVisibility(erro.VISIBLE);
        }
        erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the current page when a connection exists; otherwise Utils.skipSetting
                // is called.
                if(NetWorkUtils.isNetworkConnected(ToBeReturnedActivity.this)) {
                    erro.setVisibility(erro.GONE);
                    try {
                        Network_Request(page, 20, 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Utils.skipSetting(ToBeReturnedActivity.this);
                }
            }
        });
        pulllayout.setOnRefreshListener(new SPPullLayout.onRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first and resetting to page 1 means the response rebuilds the adapter
                // over a fresh list.
                list.clear();
                page = 1;
                try {
                    Network_Request(page, 20, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The pull indicator is stopped at once, while the dialog shown by Network_Request
                // covers the wait.
                pulllayout.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // Items of the next page are appended to the existing list; the adapter is only
                // notified, not replaced.
                page += 1;
                try {
                    Network_Request(page, 20, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pulllayout.stopLoadMore();

            }
        });
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("退货退款");
        pulllayout = (SPPullLayout) findViewById(R.id.pulllayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        no_data = (ImageView) findViewById(R.id.no_data);
        erro = (ImageView) findViewById(R.id.erro);
        // Adds a vertical-list divider with size argument 20, drawn in the background colour,
        // between records.
        recyclerView.addItemDecoration(new RecycleViewDivider(this,LinearLayoutManager.VERTICAL,20,getResources().getColor(R.color.colorBackground)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;

        }
    }
    /**
     * 退货退款列表
     * @param page
     * @param pageSize
     * @param type
     */
    private void Network_Request(final int page, int pageSize, int type) throws JSONException {
        mPgDialog.show();
        HttpHeaders headers = new HttpHeaders();
        // The token saved under TOKEN in shared preferences goes in a request header.
        headers.put("token", SharedPreferencesUtils.getString(this,"TOKEN",SharedPreferencesUtils.datastore));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("page",page);
        jsonObject.put("pageSize",pageSize);
        // Paging travels as one JSON object string, holding page and pageSize, in the jsonStr
        // query parameter; the activity is set as the request tag.
        GetRequest request = OkHttpUtils.get(BaseApi.SELLBACK_LIST)
                .tag(this)
                .headers(headers)
                .params("jsonStr",jsonObject.toString());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a result of "200" counts as success; any other result is shown to the
                    // user with the server's message.
                    if (jsonObject.getString("result").equals("200")) {
                        JSONArray jsonarray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            // Every field is read with getString, which throws JSONException when
                            // a key is absent; that ends processing of this response in the catch
                            // below.
                            JSONObject Object = (JSONObject) jsonarray.get(i);
                            Sellback_list order = new Sellback_list();
                            order.setDepotid(Object.getString("depotid"));
                            order.setProduct_id(Object.getString("product_id"));
                            order.setPay_num(Object.getString("pay_num"));
                            order.setGoods_name(Object.getString("goods_name"));
                            order.setReturn_num(Object.getString("return_num"));
                            order.setTradeno(Object.getString("tradeno"));
                            order.setType(Object.getString("type"));
                            order.setReturn_account(Object.getString("return_account"));
                            order.setSellbackid(Object.getString("sellbackid"));
                            order.setAlltotal_pay(Object.getString("alltotal_pay"));
                            order.setRegoperator(Object.getString("regoperator"));
                            order.setOrdersn(Object.getString("ordersn"));
                            order.setTradestatus(Object.getString("tradestatus"));
                            order.setStore_name(Object.getString("store_name"));
                            order.setStore_id(Object.getString("store_id"));
                            order.setRefund_way(Object.getString("refund_way"));
                            order.setGoods_image(Object.getString("goods_image"));
                            order.setMember_id(Object.getString("member_id"));
                            // spec_json holds a JSON array as a string, and the value of each
                            // entry is joined with two spaces. For example,
                            // [{"value":"Red"},{"value":"XL"}] becomes "Red  XL", and an empty
                            // array gives an empty string.
                            JSONArray array = new JSONArray(Object.getString("spec_json"));
                            String spec = "";
                            for (int j = 0; j < array.length(); j++ ){
                                JSONObject json = (JSONObject) array.get(j);
                                if (spec.equals("")){
                                    spec = json.getString("value");
                                }else{
                                    spec = spec + "  " + json.getString("value");
                                }
                            }
                            order.setSpec_json(spec);
                            order.setNeed_pay(Object.getString("need_pay"));
                            order.setRegtime(Object.getString("regtime"));
                            order.setPrice(Object.getString("price"));
                            order.setItem_id(Object.getString("item_id"));
                            order.setGoods_id(Object.getString("goods_id"));
                            order.setOrderid(Object.getString("orderid"));
                            // Appended, so load more extends the list; refresh has already cleared
                            // it.
                            list.add(order);
                        }
                        // The adapter and layout manager are created and attached only for page 1;
                        // later pages rely on the existing adapter.
                        if (page == 1) {
                            adapter = new SellbackListAdapter(ToBeReturnedActivity.this, list);
                            recyclerView.setLayoutManager(new LinearLayoutManager(ToBeReturnedActivity.this));
                            recyclerView.setAdapter(adapter);
                        }
                        // The null check covers a later page arriving before any page-1 response
                        // has created the adapter.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Emptiness is judged on the whole list, not just on this page.
                        if (list.size() <= 0) {
                            no_data.setVisibility(no_data.VISIBLE);
                            recyclerView.setVisibility(recyclerView.GONE);
                        } else {
                            no_data.setVisibility(no_data.GONE);
                            recyclerView.setVisibility(recyclerView.VISIBLE);
                        }
                        mPgDialog.dismiss();
                    } else {
                        mPgDialog.dismiss();
                        // Server-side failure: the dialog is closed and the result code and
                        // message are shown through Utils.Prompt.
                        Utils.Prompt(ToBeReturnedActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            // A network or HTTP failure closes the dialog and shows the retry image. The list
            // keeps its items and page keeps its current value, so a retry asks for the same page
            // again.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mPgDialog.dismiss();
                erro.setVisibility(erro.VISIBLE);
            }
        });
    }
}
