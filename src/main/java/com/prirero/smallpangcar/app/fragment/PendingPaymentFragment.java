/*
 * Shows the orders of type 2 in a pull-to-refresh RecyclerView, loading 20 orders per page from
 * BaseApi.ORDER_LIST. onCreateView wires the views, registers on EventBus and requests page 1 when
 * a network is present. Pull-to-refresh, load-more, the retry image and matching Car events all go
 * through Network_Request, which also shows and dismisses the loading dialog. The field page is
 * the page cursor these paths share. The adapter displays order_list itself, so every path updates
 * the screen by clearing or appending to that list and then notifying.
 */
package com.prirero.smallpangcar.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.OrderDetailsActivity;
import com.prirero.smallpangcar.app.adapter.OrderListAdapter;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.Order_List;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RecycleViewDivider;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.SPPullLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class PendingPaymentFragment extends BaseFragment {
    private ImageView no_data;
    private RecyclerView recyclerView2;
    /**
     * Created once and never reassigned, only cleared and appended, so the adapter built on it
     * sees appended pages after notifyDataSetChanged.
     */
    private List<Order_List> order_list = new ArrayList<Order_List>();
    private Dialog mPgDialog;
    /**
     * Page of the latest request: set to 1 by refresh and by events, raised by load-more, and
     * stepped back by one when a later page fails.
     */
    private int page = 1;
    private OrderListAdapter adapter;
    private ImageView erro;
    private SPPullLayout pulllayout;
    /**
     * Compared with Car.getIndex() in onUserEvent, and passed to the adapter and to
     * OrderDetailsActivity.
     */
    int index = 457;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pending_payment, container, false);
        pulllayout = (SPPullLayout) view.findViewById(R.id.pulllayout);
        recyclerView2 = (RecyclerView) view.findViewById(R.id.recyclerView2);
        no_data = (ImageView) view.findViewById(R.id.no_data);
        erro = (ImageView) view.findViewById(R.id.erro);
        recyclerView2.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.colorBackground)));
        // Paired with the unregister in onDestroy. A view rebuilt before then finds it registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mPgDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        // The dialog stays up until the answer or the failure dismisses it.
        mPgDialog.setCanceledOnTouchOutside(false);
        // Offline at creation, no request is made and only the retry image is shown; its click
        // handler checks the connection again before loading.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            try {
                Network_Request(page, 20, 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            erro.setVisibility(View.VISIBLE);
        }
        erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks again for the current page, which is 1 unless a load-more has moved it;
                // when still offline, Utils.skipSetting is called instead.
                if (NetWorkUtils.isNetworkConnected(getActivity())) {
                    erro.setVisibility(View.GONE);
                    try {
                        Network_Request(page, 20, 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.skipSetting(getActivity());
                }
            }
        });
        pulllayout.setOnRefreshListener(new SPPullLayout.onRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before the request, so it shows nothing while page 1 loads;
                // adapter can still be null if no request has succeeded yet.
                order_list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                try {
                    Network_Request(page, 20, 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // stopRefresh runs as soon as the asynchronous request is queued, not when it
                // answers; the loading dialog covers the wait.
                pulllayout.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // The cursor advances before the request is sent; onError moves it back if this
                // page fails.
                page++;
                try {
                    Network_Request(page, 20, 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pulllayout.stopLoadMore();
            }
        });
        return view;
    }

    @Subscribe
    public void onUserEvent(Car car) {
        // Only Car events whose index equals this fragment's index or 26 trigger a reload; all
        // others are ignored.
        if (car.getIndex() == index || car.getIndex() == 26) {
            // The list is cleared and reloaded from the first page.
            order_list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            page = 1;
            if (NetWorkUtils.isNetworkConnected(getActivity())) {
                try {
                    Network_Request(page, 20, 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Offline, the list stays cleared and the retry image is shown.
                erro.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from holding the destroyed fragment and delivering more
        // events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends page, pageSize and type as a single JSON string in the jsonStr parameter, with the
     * saved TOKEN as the token header. Example: page 3 gives jsonStr
     * {"page":3,"pageSize":20,"type":2}. The page parameter shadows the field, so the callbacks
     * see the page that was requested even if the field changes before the answer.
     */
    private void Network_Request(int page, int pageSize, int type) throws JSONException {
        mPgDialog.show();
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(getActivity(), "TOKEN", SharedPreferencesUtils.datastore));
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("page", page);
        jsonObject.put("pageSize", pageSize);
        jsonObject.put("type", type);
        OkHttpUtils.get(BaseApi.ORDER_LIST)
                .tag(this)
                .headers(headers)
                .params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Any result other than "200" shows the server's result and message
                            // through Utils.Prompt and leaves the list unchanged.
                            if (jsonObject.getString("result").equals("200")) {
                                JSONArray jsonarray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    // Each key is read with getString or getJSONArray, which throw
                                    // JSONException when it is missing. The catch below then only
                                    // dismisses the dialog, so orders already added from this
                                    // response stay in order_list without a notify.
                                    JSONObject item = (JSONObject) jsonarray.get(i);
                                    Order_List order = new Order_List();
                                    order.setHave_service(item.getString("have_service"));
                                    order.setOrder_amount(item.getString("order_amount"));
                                    order.setSn(item.getString("sn"));
                                    order.setIs_return(item.getString("is_return"));
                                    order.setGoods_num(item.getString("goods_num"));
                                    order.setStatus(item.getString("status"));
                                    JSONArray images_Jasonarray = item.getJSONArray("images");
                                    List<String> image_list = new ArrayList<String>();
                                    for (int k = 0; k < images_Jasonarray.length(); k++) {
                                        String imageUrl = images_Jasonarray.getString(k);
                                        image_list.add(imageUrl);
                                    }
                                    order.setImages(image_list);
                                    order.setOrder_id(item.getString("order_id"));
                                    order.setCommented(item.getString("commented"));
                                    order.setIs_cancel(item.getString("is_cancel"));
                                    order_list.add(order);
                                }
                                // A first-page response, or the first that succeeds, builds the
                                // adapter and layout manager. Later pages only append to
                                // order_list and notify.
                                if (page == 1 || adapter == null) {
                                    adapter = new OrderListAdapter(getActivity(), order_list, index);
                                    recyclerView2.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    recyclerView2.setAdapter(adapter);
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                // The empty state is judged on the whole accumulated list, so an
                                // empty later page keeps the earlier rows visible.
                                if (order_list.size() <= 0) {
                                    no_data.setVisibility(View.VISIBLE);
                                    recyclerView2.setVisibility(View.GONE);
                                } else {
                                    no_data.setVisibility(View.GONE);
                                    recyclerView2.setVisibility(View.VISIBLE);
                                }
                                erro.setVisibility(View.GONE);
                                mPgDialog.dismiss();
                                // The listener is set again after every successful response.
                                // position indexes order_list directly, which is correct because
                                // the adapter shows that same list.
                                adapter.setOnItemClickLitener(new OrderListAdapter.OnItemClickLitener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // Quick repeated taps are dropped so the details screen
                                        // does not open twice.
                                        if (!RepeatClicksUtils.isDoubleClick()) {
                                            Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                                            intent.putExtra("order_id", order_list.get(position).getOrder_id());
                                            intent.putExtra("index", index);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            } else {
                                mPgDialog.dismiss();
                                Utils.Prompt(getActivity(), jsonObject.getString("result"), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mPgDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mPgDialog.dismiss();
                        // A later page is asked for again by the next load-more; a first page shows the
                        // retry image, which asks for page 1.
                        if (page > 1) {
                            // Example: load-more raised page to 3 and that request fails. The
                            // field goes back to 2, so the next load-more asks for page 3 again.
                            PendingPaymentFragment.this.page = page - 1;
                            SPToast.make(getActivity(), "网络连接不可用!");
                        } else {
                            erro.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

}
