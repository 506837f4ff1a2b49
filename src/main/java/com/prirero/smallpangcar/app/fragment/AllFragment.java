/*
 * Shows a paged list of orders, requested with type 1, in a RecyclerView with pull-to-refresh,
 * load-more, an empty-list image and a retry image. onCreateView wires the views, registers for
 * EventBus Car events and asks for the first page. Refresh, load-more, retry taps and matching
 * events all go through Network_Request, which sends the page number in a jsonStr parameter and
 * appends the parsed orders to order_list. The page field and order_list are shared state: refresh
 * and events reset them to page 1 and an empty list, load-more advances the page, and a failed
 * later page steps it back. A modal loading dialog covers each request.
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

public class AllFragment extends BaseFragment {

    /**
     * Accumulates orders across pages. The same list object is handed to each new adapter and is
     * read by the item-click listener, so clearing it empties what both of them see.
     */
    private List<Order_List> order_list= new ArrayList<>();
    private OrderListAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView no_data,erro;
    private SPPullLayout pulllayout;
    private Dialog mPgDialog;
    /**
     * Passed to the adapter and to the detail screen, and compared with each incoming Car event's
     * index to decide whether to reload.
     */
    int index=456;
    /**
     * Last page asked for: load-more raises it before the request, refresh and events reset it to
     * 1, and a failed later page lowers it again.
     */
    private int page=1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_all, container, false);
        pulllayout=(SPPullLayout)view.findViewById(R.id.pulllayout);
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView);
        no_data=(ImageView)view.findViewById(R.id.no_data);
        erro=(ImageView)view.findViewById(R.id.erro);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.colorBackground)));
        // Paired with the unregister in onDestroy; a view made again for the same fragment keeps
        // the one registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Built once per view and reused. Network_Request shows it at the start, and every
        // callback path (success, server error, parse error, network error) dismisses it.
        mPgDialog = new Dialog(getActivity(),R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        // With no connection no request is sent, and the retry image stands in for the list.
        if (NetWorkUtils.isNetworkConnected(getActivity())){
            try {
                Network_Request(page,20,1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            erro.setVisibility(erro.VISIBLE);
        }
        erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry asks for the current page, which after a failed first load is still 1.
                // Without a connection it calls Utils.skipSetting instead of requesting.
                if (NetWorkUtils.isNetworkConnected(getActivity()))
                {
                    erro.setVisibility(erro.GONE);
                    try {
                        Network_Request(page,20,1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Utils.skipSetting(getActivity());
                }
            }
        });


        pulllayout.setOnRefreshListener(new SPPullLayout.onRefreshListener() {
            @Override
            public void onRefresh() {
                // Responses append to order_list, so it is cleared first and the adapter told. Page 1
                // then replaces the adapter.
                order_list.clear();
                if (adapter!=null) adapter.notifyDataSetChanged();
                page=1;
                try {
                    Network_Request(page,20,1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called right after the request is queued, so the pull indicator ends before the
                // response arrives and the loading dialog shows the progress.
                pulllayout.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request, e.g. page 1 becomes 2. onError lowers it back if
                // this page fails.
                page++;
                try {
                    Network_Request(page,20,1);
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
        // The list is cleared and reloaded from page 1, which rebuilds the adapter.
        if (car.getIndex() == index || car.getIndex() == 26)
        {
            order_list.clear();
            if (adapter!=null) adapter.notifyDataSetChanged();
            page=1;
            if (NetWorkUtils.isNetworkConnected(getActivity())){
                try {
                    Network_Request(page,20,1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                erro.setVisibility(erro.VISIBLE);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends a GET to the order-list endpoint with the saved token as a header and page, pageSize
     * and type packed into one JSON string parameter. The request is asynchronous: callers return
     * at once, and the outcome is handled only in the callbacks below.
     */
    private void Network_Request (int p,int page_size,int type) throws JSONException {
        mPgDialog.show();
        HttpHeaders headers =new HttpHeaders();
        headers.put("token",SharedPreferencesUtils.getString(getActivity(),"TOKEN",SharedPreferencesUtils.datastore));
        JSONObject jsonobj=new JSONObject();
        jsonobj.put("page",p);
        jsonobj.put("pageSize",page_size);
        jsonobj.put("type",type);
        OkHttpUtils.get(BaseApi.ORDER_LIST)
                .tag(this)
                .headers(headers)
                .params("jsonStr",jsonobj.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            // Only a result of "200" is parsed. Any other result shows the
                            // server's result and message through Utils.Prompt and leaves the list
                            // untouched.
                            if(jsonObject.getString("result").equals("200")){
                                JSONArray jsonarray=jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    // Every order must carry all of the fields read here,
                                    // including an images array; a missing one throws and lands in
                                    // the catch block below.
                                    JSONObject ob_json = (JSONObject) jsonarray.get(i);
                                    Order_List order=new Order_List();
                                    order.setHave_service(ob_json.getString("have_service"));
                                    order.setOrder_amount(ob_json.getString("order_amount"));
                                    order.setSn(ob_json.getString("sn"));
                                    order.setIs_return(ob_json.getString("is_return"));
                                    order.setGoods_num(ob_json.getString("goods_num"));
                                    order.setStatus(ob_json.getString("status"));
                                    JSONArray img_json = ob_json.getJSONArray("images");
                                    List<String> strings=new ArrayList<>();
                                    // An empty images array gives the order an empty list, not
                                    // null.
                                    for (int j = 0; j < img_json.length(); j++) {
                                        String img = img_json.getString(j);
                                        strings.add(img);
                                    }
                                    order.setImages(strings);
                                    order.setOrder_id(ob_json.getString("order_id"));
                                    order.setCommented(ob_json.getString("commented"));
                                    order.setIs_cancel(ob_json.getString("is_cancel"));
                                    // Appended, not replaced. For example, a load-more of page 2
                                    // with 20 orders after a full page 1 leaves 40 items.
                                    order_list.add(order);
                                }
                                // The first page, or the first that succeeds, creates the adapter.
                                // Later pages just notify the existing one.
                                if (p==1 || adapter==null){
                                    adapter=new OrderListAdapter(getActivity(),order_list,index);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                }
                                if (adapter!=null){
                                    adapter.notifyDataSetChanged();
                                }
                                // The check covers the whole accumulated list, so an empty later
                                // page keeps earlier orders on screen; only an empty first page
                                // shows the no-data image.
                                if (order_list.size()<=0){
                                    no_data.setVisibility(no_data.VISIBLE);
                                    recyclerView.setVisibility(erro.GONE);
                                }else{
                                    no_data.setVisibility(no_data.GONE);
                                    recyclerView.setVisibility(recyclerView.VISIBLE);
                                }
                                erro.setVisibility(erro.GONE);
                                mPgDialog.dismiss();
                                // Set again after each success on the current adapter, so a
                                // freshly created adapter also gets a listener.
                                adapter.setOnItemClickLitener(new OrderListAdapter.OnItemClickLitener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // Rapid repeated taps are dropped so only one detail
                                        // screen opens.
                                        if (!RepeatClicksUtils.isDoubleClick()) {
                                            Intent intent=new Intent(getActivity(),OrderDetailsActivity.class);
                                            // The position indexes order_list at tap time, so the
                                            // list must match what the adapter shows.
                                            intent.putExtra("order_id",order_list.get(position).getOrder_id());
                                            intent.putExtra("index",index);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }else {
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
                        // A later page is asked for again by the next load-more; a first page
                        // shows the retry image, which asks for page 1.
                        if (p>1){
                            // Example: a load-more moves page from 2 to 3; if that request fails,
                            // page is set back to 2, so the next load-more asks for 3 again.
                            page=p-1;
                            SPToast.make(getActivity(), "网络连接不可用!");
                        }else{
                            erro.setVisibility(erro.VISIBLE);
                        }
                    }
                });
    }
}
