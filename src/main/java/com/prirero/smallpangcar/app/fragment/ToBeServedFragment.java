/*
 * Shows a paged list of orders fetched from the order-list service with type 4 and twenty orders
 * per page, and reloads it on pull-to-refresh, on the retry image and on matching Car events.
 * Network_Request sends the page, page size and type with the stored token. Its callback appends
 * the parsed orders to order_list, which the adapter holds by reference, and switches between the
 * empty, error and list views. The page field moves forward on load-more, goes back to 1 on
 * refresh or on an event, and steps back by one when a later page fails. The progress dialog is
 * shown for each request and dismissed on each callback path.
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
import com.lzy.okhttputils.request.GetRequest;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.OrderDetailsActivity;
import com.prirero.smallpangcar.app.adapter.OrderListAdapter;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.Order_List;
import com.prirero.smallpangcar.app.utils.AlertDialog;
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

public class ToBeServedFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SPPullLayout pulllayout;
    private OrderListAdapter adapter;
    /**
     * The one list the adapter shows. Responses append to it and the refresh and event handlers
     * clear it, but it is never reassigned, so the adapter's reference stays valid.
     */
    private List<Order_List> order_list = new ArrayList<>();
    /**
     * Next page to request, starting at 1. Load-more raises it before the call, and a failed later
     * page lowers it again.
     */
    private int page = 1;
    private ImageView no_data;
    private ImageView erro;
    /**
     * Passed to the adapter and to the detail screen, and compared against the index of incoming
     * Car events.
     */
    int index = 459;
    /**
     * Blocking loading dialog that covers each request; touching outside it does not close it.
     */
    private Dialog mPgDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_to_be_received, container, false);
        pulllayout = (SPPullLayout) view.findViewById(R.id.pulllayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView4);
        no_data = (ImageView)view.findViewById(R.id.no_data);
        erro = (ImageView)view.findViewById(R.id.erro);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.colorBackground)));
        // Paired with the unregister in onDestroy; a view made again for the same fragment keeps
        // the one registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        mPgDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        // The first page is fetched only when there is a connection. Without one the retry image
        // shows instead, and no adapter exists until some request succeeds.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            try {
                Network_Request(page,20,4);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            erro.setVisibility(View.VISIBLE);
        }

        // The retry image requests the current page field again, and stays shown while there is
        // still no connection.
        erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetWorkUtils.isNetworkConnected(getActivity())) {
                    erro.setVisibility(View.GONE);
                    try {
                        Network_Request(page,20,4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    erro.setVisibility(View.VISIBLE);
                }
            }
        });

        pulllayout.setOnRefreshListener(new SPPullLayout.onRefreshListener() {
            @Override
            public void onRefresh() {
                // Responses append to order_list, so it must be emptied (and the adapter told) before
                // page 1 is fetched again or old rows would stay.
                order_list.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                page=1;
                try {
                    Network_Request(page,20,4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // stopRefresh runs as soon as the request is sent, not when it returns; the
                // progress dialog covers the wait.
                pulllayout.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // Raised before the call, and onError lowers it if this page fails. For example, 2
                // becomes 3, a failure sets it back to 2, and the next load-more asks for 3 again.
                page++;
                try {
                    Network_Request(page,20,4);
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

        // Reacts to this fragment's index or to 26; the list is cleared and reloaded from page 1.
        if (car.getIndex() == index || car.getIndex() == 26) {
            order_list.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            page = 1;
            if (NetWorkUtils.isNetworkConnected(getActivity())) {
                try {
                    Network_Request(page, 20,4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Without a connection the list stays cleared and only this dialog appears; its
                // button handler adds nothing of its own.
                new AlertDialog(getActivity()).builder().setCancelable(false).setMsg("请设置网络连接!").setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription taken in onCreateView, so events stop reaching this fragment once
        // it is destroyed.
        EventBus.getDefault().unregister(this);//解除注册

    }

    /**
     * Sends one GET for a page of orders, packing page, page size and type into a single jsonStr
     * parameter. The token header is read from shared preferences on each call. The declared
     * JSONException can come only from building that object; the response is handled
     * asynchronously in the callback below.
     */
    private void Network_Request(int page,int pageSize,int type) throws JSONException {
        // Shown before the request is queued; each branch of both callbacks dismisses it again.
        mPgDialog.show();
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(getActivity(),"TOKEN",SharedPreferencesUtils.datastore));

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("page", page);
        jsonObject.put("pageSize", pageSize);
        jsonObject.put("type", type);
        // Tagged with this fragment and sent with the token header built above.
        OkHttpUtils.
                get(BaseApi.ORDER_LIST)
                .tag(this)
                .headers(headers)
                .params("jsonStr",jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The result field is read as a string and must equal "200". Any other
                            // value goes to the prompt branch with the server's message, and a
                            // missing field throws into the catch below.
                            if (jsonObject.getString("result").equals("200")) {
                                JSONArray jsonarray = jsonObject.getJSONArray("data");

                                // Each item must carry every key read here, including an images
                                // array. One missing key throws and ends the loop, but the items
                                // already added stay in order_list.
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject item = (JSONObject) jsonarray.get(i);
                                    Order_List order = new Order_List();
                                    order.setHave_service(item.getString("have_service"));
                                    order.setOrder_amount(item.getString("order_amount"));
                                    order.setSn(item.getString("sn"));
                                    order.setIs_return(item.getString("is_return"));
                                    order.setGoods_num(item.getString("goods_num"));
                                    order.setStatus(item.getString("status"));
                                    JSONArray json = item.getJSONArray("images");
                                    List<String> list = new ArrayList();
                                    for (int j = 0; j < json.length(); j++) {
                                        String url = json.getString(j);
                                        list.add(url);
                                    }
                                    order.setImages(list);
                                    order.setOrder_id(item.getString("order_id"));
                                    order.setCommented(item.getString("commented"));
                                    order.setIs_cancel(item.getString("is_cancel"));
                                    order_list.add(order);

                                }
                                // This is the page parameter of this call. The adapter is created
                                // only for page 1, or the first page that succeeds; later pages rely
                                // on it holding the same order_list reference.
                                if (page == 1 || adapter == null) {
                                    adapter = new OrderListAdapter(getActivity(), order_list,index);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    recyclerView.setAdapter(adapter);
                                }

                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }

                                // Checked on the whole list, not on this page: a later page with
                                // no items keeps the list visible, while an empty first page shows
                                // no_data.
                                if (order_list.size() <= 0) {
                                    no_data.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    no_data.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                erro.setVisibility(View.GONE);
                                mPgDialog.dismiss();
                                // Set again after every successful page. The listener looks the
                                // order up in order_list at click time, so the position refers to
                                // the rows currently shown.
                                if (adapter != null) {
                                    adapter.setOnItemClickLitener(new OrderListAdapter.OnItemClickLitener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // Clicks that isDoubleClick reports open nothing.
                                            if (!RepeatClicksUtils.isDoubleClick()) {
                                                Intent intent = new Intent(getActivity(),OrderDetailsActivity.class);
                                                intent.putExtra("order_id",order_list.get(position).getOrder_id());
                                                intent.putExtra("index",index);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            }else {
                                mPgDialog.dismiss();
                                // The result code and the server message go to Utils.Prompt; the
                                // page field is left unchanged in this case.
                                Utils.Prompt(getActivity(),jsonObject.getString("result"),jsonObject.getString("message"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response only closes the dialog; the page field and the
                            // view states are left as they were.
                            mPgDialog.dismiss();
                        }


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mPgDialog.dismiss();
                        // A later page is asked for again by the next load-more; a first page
                        // shows the retry image, which asks for page 1.
                        if (page > 1) {
                            // The parameter page shadows the field, so the field is reached
                            // through the outer instance.
                            ToBeServedFragment.this.page = page - 1;
                            SPToast.make(getActivity(), "网络连接不可用!");
                        } else {
                            erro.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

}
