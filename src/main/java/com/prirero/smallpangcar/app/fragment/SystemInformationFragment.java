/*
 * Shows the signed-in user's system messages in a swipeable list and keeps a local SQLite record
 * of which ones were read. onCreateView builds the views, opens the read-record database if
 * storage permission is already held, and starts the fetch. Fetched messages go into the shared
 * HomeActivity.newsList, and NewsAdapter checks each one against the database. Tapping a message
 * records it as read, tells the host NewsActivity, and opens an order, refund or event screen
 * depending on the message type. Swiping reveals a delete button for one message, while
 * Delete_Network_Request and Set_to_read act on every message at once.
 */
package com.prirero.smallpangcar.app.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.EventDetailsActivity;
import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.activitys.NewsActivity;
import com.prirero.smallpangcar.app.activitys.OrderDetailsActivity;
import com.prirero.smallpangcar.app.activitys.RefundDetailsActivity;
import com.prirero.smallpangcar.app.adapter.NewsAdapter;
import com.prirero.smallpangcar.app.bean.News;
import com.prirero.smallpangcar.app.utils.DBUtil;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RecycleViewDivider;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class SystemInformationFragment extends Fragment {
    private SwipeMenuRecyclerView mMenuRecyclerView;
    private NewsAdapter adapter;
    /**
     * Stays null until initDB runs. It is opened at view creation only when permission is already
     * granted; otherwise the fetch callback and Set_to_read open it when they need it.
     */
    private SQLiteDatabase database;
    /**
     * The same table name is passed to DBUtil and to NewsAdapter, so both read and write one
     * table.
     */
    private String tableName = "news";
    /**
     * The loading dialog is shown when a fetch starts and dismissed on every outcome of the fetch
     * callback.
     */
    private Dialog mPgDialog;
    /**
     * Shown when a successful fetch returns no messages or the response fails to parse.
     */
    private ImageView no_data;
    /**
     * Shown when there is no network or the fetch fails; tapping it retries.
     */
    private ImageView erro;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_information, container, false);
        mMenuRecyclerView = (SwipeMenuRecyclerView)view.findViewById(R.id.recycler_view);
        no_data = (ImageView)view.findViewById(R.id.no_data);
        erro = (ImageView)view.findViewById(R.id.erro);
        mPgDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        // If both storage permissions are held, the database opens now. Otherwise AndPermission
        // starts a request with code 300, and database stays null for now.
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initDB();
        } else {
            AndPermission.with(this)
                    .requestCode(300)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .start();
        }
        // The fetch starts whatever the permission outcome was, because the success callback opens
        // the database itself if it is still null.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            Network_Request1();
        } else {
            erro.setVisibility(View.VISIBLE);
        }
        erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the network is back, the retry hides the error image and fetches again;
                // when still offline, Utils.skipSetting is called instead.
                if (NetWorkUtils.isNetworkConnected(getActivity())) {
                    erro.setVisibility(View.GONE);
                    Network_Request1();
                } else {
                    Utils.skipSetting(getActivity());
                }
            }
        });
        mMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));// 布局管理器。
        // Adds a vertical divider 15 thick, drawn in colorBackground.
        mMenuRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 15, getResources().getColor(R.color.colorBackground)));// 分割线。
        mMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);// 菜单创建器。
        mMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);// 菜单的点击监听

        mMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));// 布局管理器。
        mMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);// 菜单创建器。
        mMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);// 菜单的点击监听
        return view;
    }
    /**
     * 创建存储目录并打开消息已读记录数据库
     */
    private void initDB() {
        // Creates the SmallPangCar folder on external storage first, because the database file is
        // opened inside it.
        File sdcardDir = Environment.getExternalStorageDirectory();
        String path = sdcardDir.getPath() + "/SmallPangCar";
        File dir = new File(path);
        if (!dir.exists()) {
            //若不存在，创建目录
            dir.mkdirs();
        }
        // Opens or creates news.db3 in that folder with no cursor factory; DBUtil.create then
        // prepares tableName in it.
        database = SQLiteDatabase.openOrCreateDatabase(Environment.getExternalStorageDirectory().getPath() + "/SmallPangCar/news.db3", null);
        DBUtil.create(database, tableName);
    }
    /**
     * Fetches every message. The shared list is cleared first, so a retry replaces the rows
     * instead of appending to them.
     */
    private void Network_Request1() {
        HomeActivity.newsList.clear();
        mPgDialog.show();
        // 初始化请求数据
        HttpHeaders headers = new HttpHeaders();
        // The token is read from shared preferences under "TOKEN". Tagging the request with this
        // fragment groups it with the other requests here.
        headers.put("token", SharedPreferencesUtils.getString(getActivity(), "TOKEN", SharedPreferencesUtils.datastore));
        OkHttpUtils
                .get(BaseApi.MESSAGE)
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The result code is compared as the string "200". Messages come from the
                    // array stored under the key "0" inside data. A missing field in any item,
                    // including one inside push_json, throws JSONException and ends in the catch
                    // below.
                    if (jsonObject.getString("result").equals("200")){
                        JSONArray jsonarray = jsonObject.getJSONObject("data").getJSONArray("0");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject item = (JSONObject) jsonarray.get(i);
                            News news = new News();
                            news.setPush_id(item.getString("push_id"));
                            news.setTitle(item.getString("title"));
                            news.setContent(item.getString("content"));
                            news.setPush_time(item.getString("push_time"));
                            JSONObject childObj = item.getJSONObject("push_json");// 转化为json对象
                            news.setOrder_id(childObj.getString("order_id"));
                            news.setType(childObj.getString("type"));
                            news.setPush_url(childObj.getString("url"));
                            news.setStatus(childObj.getString("status"));
                            news.setItem_id(childObj.getString("item_id"));
                            HomeActivity.newsList.add(news);
                        }
                        // The database is still null here if permission was missing at view
                        // creation, so it is opened before the adapter receives it.
                        if (database == null) {
                            initDB();
                        }
                        // Every fetch builds a new adapter over the shared list. The adapter gets
                        // the database and table name so it can look up whether each message was
                        // read.
                        adapter = new NewsAdapter(getActivity(), HomeActivity.newsList, database, tableName);
                        adapter.setOnItemClickListener(onItemClickListener);
                        mMenuRecyclerView.setAdapter(adapter);
                        // An empty result hides the list and shows no_data.
                        if (HomeActivity.newsList.size() <= 0) {
                            no_data.setVisibility(View.VISIBLE);
                            mMenuRecyclerView.setVisibility(View.GONE);
                        }
                        mPgDialog.dismiss();
                    }else {
                        mPgDialog.dismiss();
                        // For a non-200 result, the server's result code and message are passed to
                        // Utils.Prompt.
                        Utils.Prompt(getActivity(), jsonObject.getString("result"), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure shows no_data rather than the retry image.
                    no_data.setVisibility(View.VISIBLE);
                    mPgDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mPgDialog.dismiss();
                // A network failure shows the retry image, which asks for the whole list again.
                erro.setVisibility(View.VISIBLE);
            }
        });
    }

    // RecyclerView的Item的Click监听。
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The push_id is inserted only when DBUtil.isAbsent reports it missing, so tapping the
            // same message twice adds no second record. The adapter is then redrawn so the row
            // shows as read.
            if (DBUtil.isAbsent(database, tableName, HomeActivity.newsList.get(position).getPush_id())) {
                DBUtil.insert(database, tableName, HomeActivity.newsList.get(position).getPush_id());
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The cast means this fragment must be hosted by NewsActivity; any other host makes it
            // throw ClassCastException.
            NewsActivity newsActivity = (NewsActivity)getActivity();
            newsActivity.updateMessage();
            // Routing works like this. Type "0" with an order_id opens OrderDetailsActivity. Type
            // "0" with an empty order_id and a non-empty item_id opens RefundDetailsActivity; for
            // example, order_id "" and item_id "17" opens the refund page with item_id "17". Type
            // "2" opens EventDetailsActivity with push_url as "path". Any other case only marks
            // the message read.
            if (HomeActivity.newsList.get(position).getType().equals("0")){
                if(HomeActivity.newsList.get(position).getOrder_id().equals("")){
                    if (!HomeActivity.newsList.get(position).getItem_id().equals("")){
                        Intent intent = new Intent(getActivity(), RefundDetailsActivity.class);
                        intent.putExtra("item_id", HomeActivity.newsList.get(position).getItem_id());
                        startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                    intent.putExtra("order_id",HomeActivity.newsList.get(position).getOrder_id());
                    // 标记从系统消息进入订单详情
                    intent.putExtra("index", 96524);
                    startActivity(intent);
                }
            } else if (HomeActivity.newsList.get(position).getType().equals("2")){
                Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                intent.putExtra("path",HomeActivity.newsList.get(position).getPush_url());
                startActivity(intent);
            }
        }
    };

    // 菜单点击监听。
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick( Closeable closeable,  int adapterPosition,  int menuPosition,
                                 int direction) {
            // The tapped menu is closed before any request, so it does not stay open while the
            // delete runs or after it fails.
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
            // The creator adds a single right-side item, so position 0 is the delete button. When
            // offline, only a toast is shown.
            if (menuPosition == 0) { // 删除菜单
                if (NetWorkUtils.isNetworkConnected(getActivity())) {
                    try {
                        Network_Request(adapterPosition);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    SPToast.make(getActivity(), "网络连接不可用!");
                }
            }
        }
    };
    /**
     * Deletes all messages on the server with a DELETE request to MESSAGE_DELETE_ALL + "/0". On
     * "200" it empties the shared list and redraws; the read records in the database are left as
     * they are. It is public so other classes can call it.
     */
    public void Delete_Network_Request() {
        // 初始化请求数据
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(getActivity(), "TOKEN", SharedPreferencesUtils.datastore));
        OkHttpUtils
                .delete(BaseApi.MESSAGE_DELETE_ALL + "/0")
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("result").equals("200")) {
                        // The list is cleared only after the server confirms, so a failed request
                        // leaves every row visible.
                        HomeActivity.newsList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        Utils.Prompt(getActivity(), jsonObject.getString("result"), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                SPToast.make(getActivity(), "网络连接不可用!");
            }
        });
    }
    /**
     * Deletes one message by sending its push_id in the URL. The News object is captured now and
     * found again with indexOf when the response arrives, because the list may have changed in
     * between. For example, delete row 3 and then row 1: once row 1 is gone, the first message
     * sits at index 2, and indexOf finds it there. If a refetch has replaced the list meanwhile,
     * indexOf returns -1 and nothing is removed.
     */
    private void Network_Request(final int position) throws JSONException {
        final News news = HomeActivity.newsList.get(position);
        // 初始化请求数据
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(getActivity(), "TOKEN", SharedPreferencesUtils.datastore));
        OkHttpUtils
                .delete(BaseApi.MESSAGE + "/" + HomeActivity.newsList.get(position).getPush_id())
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("result").equals("200")) {
                        int index = HomeActivity.newsList.indexOf(news);
                        if (index >= 0) {
                            HomeActivity.newsList.remove(index);
                            // notifyItemRemoved uses the index found now, not the original
                            // position, so the animation removes the matching row.
                            adapter.notifyItemRemoved(index);
                        }
                    }else {
                        Utils.Prompt(getActivity(), jsonObject.getString("result"), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                SPToast.make(getActivity(), "网络连接不可用!");
            }
        });
    }
    // 创建菜单：
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu( SwipeMenu swipeLeftMenu,  SwipeMenu swipeRightMenu, int viewType) {
            // The button width comes from the R.dimen.item_height dimension, and its height fills
            // the row.
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);
            // 添加右侧的删除菜单。
            {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                        // 各种文字和图标属性设置。
                        .setBackgroundDrawable(R.color.colorhead)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // This is the only menu item, which is why the click listener treats menu position
                // 0 as delete.
                swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧菜单。
            }
        }
    };

    /**
     * Marks every loaded message read by inserting each push_id, opening the database first if
     * permission was missing at view creation. With an empty list, nothing is inserted, but the
     * adapter is still redrawn. It is public so the host can trigger it.
     */
    public void Set_to_read() {
        if (database == null) {
            initDB();
        }
        for (int i = 0; i < HomeActivity.newsList.size(); i++) {
            DBUtil.insert(database, tableName, HomeActivity.newsList.get(i).getPush_id());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
