/*
 * Shows a paged list of orders in a RecyclerView, fetched from the order list endpoint with type 7
 * and twenty rows per page. onCreateView wires up the views and sends the first request.
 * Pull-to-refresh, load-more and the retry image all call Network_Request, which sends a GET with
 * the stored token and appends the parsed rows to order_list. The adapter shares that list, so new
 * rows appear once notifyDataSetChanged is called. The page field tracks the last page asked for,
 * and a failed later page steps it back.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class HasBeenEvaluatedFragment extends BaseFragment {

    /**
     * Rows from every loaded page, in arrival order. The adapter is given this same list object,
     * so clearing or appending here changes what it shows once it is notified.
     */
    private List<Order_List> order_list = new ArrayList<>();
    private OrderListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Last page requested: it starts at 1, refresh resets it to 1, load-more raises it, and a
     * failed later page lowers it again.
     */
    private int page = 1;
    /**
     * Passed unchanged to each adapter built in onSuccess.
     */
    private int index = 461;
    private SPPullLayout pulllayout;
    private ImageView erro;
    private ImageView no_data;
    /**
     * Loading dialog shown at the start of each request and dismissed on the success,
     * server-result, parse-error and network-error paths.
     */
    private Dialog mPgDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_has_been_evaluated, container, false);
        pulllayout = (SPPullLayout) view.findViewById(R.id.pulllayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView1);
        no_data = (ImageView) view.findViewById(R.id.no_data);
        erro = (ImageView) view.findViewById(R.id.erro);

        //添加分隔线
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 20
                , getResources().getColor(R.color.colorBackground)));

        // A touch outside the dialog does not close it, so while it is up the request callbacks
        // are what normally dismiss it.
        mPgDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);

        // With no connection at start, no request is sent and only the retry image shows; the list
        // has no adapter until some request succeeds.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            try {
                Network_Request(page, 20, 7);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            erro.setVisibility(View.VISIBLE);
        }
        erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retries with the current page field, which is 1 whenever the retry image was
                // shown, since onError shows the image only for page 1 and lowers any other failed
                // page.
                if (NetWorkUtils.isNetworkConnected(getActivity())) {
                    erro.setVisibility(View.GONE);
                    //再次请求网络
                    try {
                        Network_Request(page, 20, 7);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without a connection the click goes to Utils.skipSetting instead of
                    // retrying, and the retry image stays visible.
                    Utils.skipSetting(getActivity());
                }
            }
        });


        pulllayout.setOnRefreshListener(new SPPullLayout.onRefreshListener() {
            @Override
            public void onRefresh() {


                // Cleared before the request is sent, and the adapter told, so the fresh first page
                // replaces the old rows instead of adding to them.
                order_list.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                page = 1;
                try {
                    Network_Request(page, 20, 7);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs right after the request is queued, not when it returns, so the pull
                // indicator closes while the loading dialog covers the wait.
                pulllayout.stopRefresh();

            }

            @Override
            public void onLoadMore() {

                // Example: with pages 1 and 2 loaded, page is 2; this makes it 3 and the request
                // asks for page 3 with pageSize 20.
                page++;
                try {
                    Network_Request(page, 20, 7);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                pulllayout.stopLoadMore();
            }
        });


        return view;
    }


    /**
     * Sends one GET for the given page and, on success, appends its rows. It needs onCreateView to
     * have run first, since it uses mPgDialog and the views found there. The page parameter
     * shadows the field, and the callbacks read this parameter.
     */
    private void Network_Request(final int page, int pagesize, int type) throws JSONException {
        mPgDialog.show();
        HttpHeaders headers = new HttpHeaders();

        // The token is read from shared preferences under "TOKEN" and sent as a header whatever it
        // holds.
        headers.put("token", SharedPreferencesUtils.getString(getActivity(), "TOKEN", SharedPreferencesUtils.datastore));

        // The paging arguments travel as one JSON string in the jsonStr query parameter, not as
        // separate parameters.
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("page", page);
        jsonObject.put("pageSize", pagesize);
        jsonObject.put("type", type);
        OkHttpUtils.get(BaseApi.ORDER_LIST).tag(this)
                .headers(headers)
                .params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        try {
                            JSONObject jsonObject1 = new JSONObject(s);
                            // getString turns a numeric 200 into "200" as well, so the check
                            // matches the code sent either as a number or as text.
                            if (jsonObject1.getString("result").equals("200")) {

                                JSONArray jsonarray = jsonObject1.getJSONArray("data");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    // Every field is read with getString or getJSONArray, so a
                                    // missing key throws JSONException and ends the loop; rows
                                    // added before it stay in order_list and the catch only
                                    // dismisses the dialog.
                                    JSONObject item = (JSONObject) jsonarray.get(i);
                                    Order_List order = new Order_List();
                                    order.setHave_service(item.getString("have_service"));
                                    order.setOrder_amount(item.getString("order_amount"));
                                    order.setSn(item.getString("sn"));
                                    order.setIs_return(item.getString("is_return"));
                                    order.setGoods_num(item.getString("goods_num"));
                                    order.setStatus(item.getString("status"));

                                    JSONArray imageArray = item.getJSONArray("images");
                                    List<String> images = new ArrayList<String>();
                                    for (int j = 0; j < imageArray.length(); j++) {
                                        String image = imageArray.getString(j);
                                        images.add(image);
                                    }
                                    order.setImages(images);

                                    order.setOrder_id(item.getString("order_id"));
                                    order.setCommented(item.getString("commented"));
                                    order.setIs_cancel(item.getString("is_cancel"));

                                    // Rows are appended, never replaced; only refresh clears the
                                    // list, so a load-more response adds its rows after those
                                    // already shown.
                                    order_list.add(order);
                                }

                                // Uses the page argument captured when the request was sent, not
                                // the field, so a response is compared with the page it was asked
                                // for. Only the first page, or the first that succeeds, builds the
                                // adapter and sets the layout manager; later pages reach the screen
                                // only through that same adapter.
                                if (page == 1 || adapter == null) {
                                    adapter = new OrderListAdapter(getActivity(), order_list, index);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    recyclerView.setAdapter(adapter);

                                }

                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                // The empty check covers the whole list, so a later page with no
                                // rows keeps the earlier rows visible; no_data shows only when
                                // nothing has loaded since the last refresh.
                                if (order_list.size() <= 0) {
                                    no_data.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    no_data.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                erro.setVisibility(View.GONE);

                                mPgDialog.dismiss();

                                if (adapter != null) {
                                    // The listener is set again after each successful page. It
                                    // reads order_list at click time, so a position maps to
                                    // whatever row is at that index then.
                                    adapter.setOnItemClickLitener(new OrderListAdapter.OnItemClickLitener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            //判断是否是为重复双击操作
                                            if (!RepeatClicksUtils.isDoubleClick()) {
                                                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                                                intent.putExtra("order_id", order_list.get(position).getOrder_id());
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }

                            } else {
                                mPgDialog.dismiss();
                                // A non-200 result adds no rows and leaves the page field
                                // unchanged; unlike onError, it does not step a failed load-more
                                // back.
                                Utils.Prompt(getActivity(), jsonObject1.getString("result"), jsonObject1.getString("message"));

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
                        if (page > 1) {
                            // Example: a failed load-more of page 3 sets the field back to 2, so
                            // the next onLoadMore raises it to 3 again.
                            HasBeenEvaluatedFragment.this.page = page - 1;
                            SPToast.make(getActivity(), "网络连接不可用!");
                        } else {
                            erro.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }


}
