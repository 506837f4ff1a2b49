/*
 * Lists the user's orders of type 3 from the server, twenty per page, in a pull-to-refresh list,
 * and opens order details when one is tapped. Every load goes through Network_Request, which
 * appends the parsed orders to order_list. A first page, or a missing adapter, gets a fresh
 * adapter; later pages only notify the existing one. Pull-to-refresh, the retry image and an
 * EventBus Car event with index 458 or 26 all reload page 1, while load-more moves to the next
 * page. The fragment registers with EventBus in onCreateView and unregisters in onDestroy.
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

public class ToBeDeliveredFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SPPullLayout pulllayout;
    private OrderListAdapter adapter;
    /**
     * Grows across pages, because each successful response appends to it. It is emptied only by a
     * refresh or a matching event.
     */
    private List<Order_List> order_list = new ArrayList<>();
    /**
     * Holds the last page requested. Refresh and events reset it to 1, load-more increments it,
     * and a failed later page rolls it back.
     */
    private int page = 1;
    private Dialog mPgDialog;
    private ImageView no_data;
    private ImageView erro;
    /**
     * Passed to the adapter and to OrderDetailsActivity as "index", and compared with incoming Car
     * events.
     */
    int index = 458;
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_to_be_delivered, container, false);
        pulllayout = (SPPullLayout)view.findViewById(R.id.pulllayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView3);
        no_data = (ImageView)view.findViewById(R.id.no_data);
        erro = (ImageView)view.findViewById(R.id.erro);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.colorBackground)));
        // onCreateView can run again on the same instance before onDestroy, and EventBus throws if
        // an object registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mPgDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        if (NetWorkUtils.isNetworkConnected(getActivity())){
            try {
                // Page size 20 and order type 3 are fixed for this list.
                Network_Request(page, 20, 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            erro.setVisibility(View.VISIBLE);
        }
        erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetWorkUtils.isNetworkConnected(getActivity())){
                    erro.setVisibility(View.GONE);
                    try {
                        // The retry asks for the current page value, then hides the error image
                        // before the request.
                        Network_Request(page, 20, 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Utils.skipSetting(getActivity());
                }
            }
        });
        pulllayout.setOnRefreshListener(new SPPullLayout.onRefreshListener() {
            @Override
            public void onRefresh() {
                // Old rows are cleared and redrawn before the request, so they vanish at once.
                // stopRefresh is called right after the request starts, so the indicator stops
                // before the data arrives.
                order_list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                try {
                    Network_Request(page, 20, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pulllayout.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // The page is incremented before the request; if that request fails, onError
                // restores it.
                page++;
                try {
                    Network_Request(page, 20, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pulllayout.stopLoadMore();
            }
        });
        return view;
    }
    @Subscribe
    public void onUserEvent(Car car){
        // Only events whose index equals this fragment's index (458) or 26 reload the list; all
        // other Car events are ignored. When offline, the list stays cleared and the retry image
        // is shown.
        if(car.getIndex() == index || car.getIndex() == 26){
            order_list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            page = 1;
            if (NetWorkUtils.isNetworkConnected(getActivity())){
                try {
                    Network_Request(page, 20, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                erro.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * The page, pageSize and type are sent together as one JSON query parameter named jsonStr; for
     * example, page 2 sends {"page":2,"pageSize":20,"type":3}. The parameter page shadows the
     * field, so the callbacks see the page this request asked for.
     */
    private void Network_Request(final int page, final int pageSize, final int type) throws JSONException {
        mPgDialog.show();
        HttpHeaders headers = new HttpHeaders();  //获取Token时传入Token 
        headers.put("token", SharedPreferencesUtils.getString(getActivity(), "TOKEN", SharedPreferencesUtils.datastore));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("page", page);
        jsonObject.put("pageSize", pageSize);
        jsonObject.put("type", type);
        OkHttpUtils
                .get(BaseApi.ORDER_LIST)
                .tag(this)
                .headers(headers)
                .params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("result").equals("200")) {
                        // Each order's fields are read as strings, and its images array is copied
                        // into a list of URLs. A missing key throws to the catch below, and any
                        // orders parsed before it remain in order_list.
                        JSONArray jsonarray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject item = (JSONObject) jsonarray.get(i);
                            Order_List ordergoods = new Order_List();
                            ordergoods.setHave_service(item.getString("have_service"));
                            ordergoods.setOrder_amount(item.getString("order_amount"));
                            ordergoods.setSn(item.getString("sn"));
                            ordergoods.setIs_return(item.getString("is_return"));
                            ordergoods.setGoods_num(item.getString("goods_num"));
                            ordergoods.setStatus(item.getString("status"));
                            JSONArray json = item.getJSONArray("images");
                            List<String> list = new ArrayList<String>();
                            for (int j = 0; j < json.length(); j++) {
                                String url = json.getString(j);
                                list.add(url);
                            }
                            ordergoods.setImages(list);
                            ordergoods.setOrder_id(item.getString("order_id"));
                            ordergoods.setCommented(item.getString("commented"));
                            ordergoods.setIs_cancel(item.getString("is_cancel"));
                            order_list.add(ordergoods);
                        }
                        // A first page gets a fresh adapter and layout manager. Later pages reuse
                        // the adapter because order_list was appended in place, and the notify
                        // below redraws every row.
                        if (page == 1 || adapter == null) {
                            adapter = new OrderListAdapter(getActivity(), order_list, index);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setAdapter(adapter);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Visibility is set both ways, so a non-empty result brings the list back
                        // after an earlier empty one.
                        if (order_list.size() <= 0) {
                            no_data.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            no_data.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        erro.setVisibility(View.GONE);
                        mPgDialog.dismiss();
                        // The click listener is attached again after every successful load.
                        // RepeatClicksUtils filters double taps so one tap opens only one detail
                        // screen, which receives the order_id and this fragment's index.
                        adapter.setOnItemClickLitener(new OrderListAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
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
                    // A parse failure only closes the dialog; the list keeps what it had.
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
                    ToBeDeliveredFragment.this.page = page - 1;
                    SPToast.make(getActivity(), "网络连接不可用!");
                } else {
                    erro.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
