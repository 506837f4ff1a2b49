/*
 * Shows a message list, lets the user delete one message or all of them on the server, and records
 * which messages were read in a local SQLite table. onCreateView builds the views, opens the
 * database if storage permission is held and starts the list request. The list reply fills the
 * static HomeActivity.newsLists, opens the database if it is still closed, and only then creates
 * the adapter. That shared list, the adapter and the database are the state every later path uses:
 * a row tap marks the message read and opens a detail screen, a swipe deletes one entry, and the
 * public Delete_Network_Request and Set_to_read act on the whole list.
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

public class AcativityMessageFragment extends Fragment {

    private SwipeMenuRecyclerView mMenuRecyclerView;
    private ImageView no_data;
    private ImageView erro;
    private NewsAdapter adapter;
    /**
     * Null until initDB runs; the list reply and Set_to_read call initDB first while it is still
     * null, and the adapter receives it only after that.
     */
    private SQLiteDatabase database;
    /**
     * The same table name is handed to DBUtil and to NewsAdapter, so reads and writes of
     * read-state go to one table.
     */
    private String tableName = "news";
    /**
     * Shown for the list request and dismissed on each of its outcomes: success, error reply, JSON
     * failure and network error.
     */
    private Dialog mPgDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_message, container, false);
        mMenuRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.recycler_view);
        no_data = (ImageView) view.findViewById(R.id.no_data);
        erro = (ImageView) view.findViewById(R.id.erro);

        // The dialog must exist before Network_Request1 below, which shows it at once.
        mPgDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);

        // initDB runs here only when both storage permissions are already held. Otherwise the
        // database is opened when the list or Set_to_read first needs it.
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initDB();
        } else {
            // 申请权限。
            AndPermission.with(this)
                    .requestCode(300)// 自定义requestCode。
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .start();
        }

        // Without a connection, the list is not requested and the error image is shown instead;
        // tapping that image retries.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            Network_Request1();
        } else {
            erro.setVisibility(View.VISIBLE);
        }

        erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkUtils.isNetworkConnected(getActivity())) {
                    erro.setVisibility(View.GONE);
                    Network_Request1();
                } else {
                    // Still offline at tap time, so this calls Utils.skipSetting instead of
                    // retrying.
                    Utils.skipSetting(getActivity());
                }
            }
        });

        // 创建布局管理。
        mMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMenuRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 15, getResources().getColor(R.color.colorBackground)));
        // swipeMenuCreator and menuItemClickListener are field initializers that run at
        // construction, before onCreateView, so they are already non-null here.
        mMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 菜单点击监听。
        mMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

        // 布局管理。
        mMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 设置Item菜单创建器。
        mMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 菜单点击监听。
        mMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        return view;
    }

    /**
     * 菜单创建器。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Each row gets exactly one right-side item, with a width from the item_height
                // dimension and the full row height, so menuPosition 0 in the click listener
                // always means delete.
                int width = getResources().getDimensionPixelSize(R.dimen.item_height);
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                        .setBackgroundDrawable(R.color.colorhead)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(height);
                swipeRightMenu.addMenuItem(deleteItem); // 添加一个按钮到右侧菜单。
        }
    };

    /**
     * 菜单点击监听。
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        /**
         * Item的菜单被点击的时候调用。
         * @param closeable       closeable. 用来关闭菜单。
         * @param adapterPosition adapterPosition. 这个菜单所在的item在Adapter中position。
         * @param menuPosition    menuPosition. 这个菜单的position。比如你为某个Item创建了2个MenuItem，那么就有两个position，对应从左到右的顺序。
         * @param direction       如果是左侧菜单，值是：SwipeMenuRecyclerView#LEFT_DIRECTION，如果是右侧菜单，值是：SwipeMenuRecyclerView#RIGHT_DIRECTION.
         */
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // The menu closes before the request is sent, whether or not the delete later
            // succeeds.
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
            if (menuPosition == 0) {
                if (NetWorkUtils.isNetworkConnected(getActivity())) {
                    try {
                        // adapterPosition is used as the index into HomeActivity.newsLists, which
                        // works because the adapter was built on that same list.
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
     * This listener is attached to the adapter only in the list reply, after initDB has run if it
     * was needed, so database is already set whenever this runs.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // 点击将红点变为白色
            if (DBUtil.isAbsent(database, tableName, HomeActivity.newsLists.get(position).getPush_id())) {
                DBUtil.insert(database, tableName, HomeActivity.newsLists.get(position).getPush_id());
            }
            // 更新未读消息
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // 更新红点
            NewsActivity newsActivity = (NewsActivity) getActivity();
            newsActivity.updateMessage();

            /**
             * 设置点击后跳转行为
             */
            // 订单消息
            if (HomeActivity.newsLists.get(position).getType().equals("0")) {
                if (HomeActivity.newsLists.get(position).getOrder_id().equals("")) {
                    if (!HomeActivity.newsLists.get(position).getItem_id().equals("")) {
                        Intent intent = new Intent(getActivity(), RefundDetailsActivity.class);
                        intent.putExtra("item_id", HomeActivity.newsLists.get(position).getItem_id());
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                    intent.putExtra("order_id", HomeActivity.newsLists.get(position).getOrder_id());
                    intent.putExtra("index", 96524);
                    startActivity(intent);
                }
            } else if (HomeActivity.newsLists.get(position).getType().equals("2")) {
                Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                intent.putExtra("path", HomeActivity.newsLists.get(position).getPush_url());
                startActivity(intent);
            }
        }
    };

    /**
     * 创建数据库
     */
    private void initDB() {
        // The database lives in a SmallPangCar folder on external storage, for example
        // /sdcard/SmallPangCar/news.db3 when the storage root is /sdcard. The folder is created
        // first because openOrCreateDatabase creates the file but needs its parent folder to
        // exist.
        File sdcardDir = Environment.getExternalStorageDirectory();
        String path = sdcardDir.getPath() + "/SmallPangCar";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        database = SQLiteDatabase.openOrCreateDatabase(Environment.getExternalStorageDirectory().getPath() + "/SmallPangCar" + "/" + "news" + ".db3", null);
        // 创建News数据库
        DBUtil.create(database, tableName);
    }

    private void Network_Request1() {
        // Clearing the shared list before the request means anything reading
        // HomeActivity.newsLists sees it empty until the reply arrives, and a failed request
        // leaves it empty.
        HomeActivity.newsLists.clear();
        mPgDialog.show();

        HttpHeaders headers = new HttpHeaders();
        // The token is read from shared preferences on every request rather than kept in a field.
        headers.put("token", SharedPreferencesUtils.getString(getActivity(), "TOKEN", SharedPreferencesUtils.datastore));
        OkHttpUtils.get(BaseApi.MESSAGE).tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The result is compared as text, and getString also turns a numeric
                            // 200 into "200".
                            if (jsonObject.getString("result").equals("200")) {
                                // Messages come from the array under key "1" of data; if that key
                                // is missing, JSONException is thrown and the catch below handles
                                // it.
                                JSONArray jsonarray = jsonObject.getJSONObject("data").getJSONArray("1");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject item = (JSONObject) jsonarray.get(i);
                                    News news = new News();
                                    news.setPush_id(item.getString("push_id"));// 新闻id
                                    news.setTitle(item.getString("title"));// 新闻标题
                                    news.setContent(item.getString("content"));// 新闻内容
                                    news.setPush_time(item.getString("push_time"));// 新闻推送时间
                                    // Every key read here, including those inside push_json, must
                                    // be present. Parsing stops at the first missing key, and
                                    // items already added stay in the list.
                                    JSONObject childObj = item.getJSONObject("push_json");
                                    news.setOrder_id(childObj.getString("order_id"));// 订单号
                                    news.setType(childObj.getString("type"));// 0是订单消息 2是活动消息
                                    news.setPush_url(childObj.getString("url"));// 如果是活动的消息 得到url
                                    news.setStatus(childObj.getString("status"));
                                    news.setItem_id(childObj.getString("item_id"));
                                    HomeActivity.newsLists.add(news);
                                }
                                // The database is opened here when permission was not held at
                                // onCreateView time, so the adapter never receives a null
                                // database.
                                if (database == null) {
                                    initDB();
                                }
                                // The adapter is built on the shared list itself, so later remove
                                // and clear calls on HomeActivity.newsLists need only a notify
                                // call.
                                adapter = new NewsAdapter(getActivity(), HomeActivity.newsLists, database, tableName);
                                adapter.setOnItemClickListener(onItemClickListener);
                                mMenuRecyclerView.setAdapter(adapter);
                                // An empty reply hides the list and shows the no-data image
                                // instead.
                                if (HomeActivity.newsLists.size() <= 0) {
                                    no_data.setVisibility(View.VISIBLE);
                                    mMenuRecyclerView.setVisibility(View.GONE);
                                }
                                mPgDialog.dismiss();
                            } else {
                                mPgDialog.dismiss();
                                Utils.Prompt(getActivity(), jsonObject.getString("result"), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure the no-data image is shown, even if some items
                            // were parsed before the error.
                            no_data.setVisibility(View.VISIBLE);
                            mPgDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mPgDialog.dismiss();
                        // A failed request shows the error image, which is also the retry control
                        // set up in onCreateView.
                        erro.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Deletes one message on the server by its push_id. position is the adapter position at tap
     * time and indexes newsLists as well; the reply removes that message wherever it is by then.
     */
    private void Network_Request(final int position) throws JSONException {
        // The reply looks up this object rather than the position, so a shift in rows between tap
        // and reply does not remove the wrong entry.
        final News news = HomeActivity.newsLists.get(position);
        // 请求删除该条消息
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(getActivity(), "TOKEN", SharedPreferencesUtils.datastore));
        OkHttpUtils.delete(BaseApi.MESSAGE + "/" + HomeActivity.newsLists.get(position).getPush_id()).tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("result").equals("200")) {
                                // 删除成功后刷新数据源
                                int index = HomeActivity.newsLists.indexOf(news);
                                if (index >= 0) {
                                    HomeActivity.newsLists.remove(index);
                                    // The same index serves the list and the adapter because the
                                    // adapter wraps this list, and notifyItemRemoved updates just
                                    // that row instead of rebinding all of them.
                                    adapter.notifyItemRemoved(index);
                                }
                            } else {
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
     * Public, so it can be called from outside this fragment. The "1" path segment matches the "1"
     * key that Network_Request1 reads the list from.
     */
    public void Delete_Network_Request() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(getActivity(), "TOKEN", SharedPreferencesUtils.datastore));
        OkHttpUtils.delete(BaseApi.MESSAGE_DELETE_ALL + "/" + "1").tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("result").equals("200")) {
                                // Only a 200 reply clears the local list; on any other reply or on
                                // an error, the rows stay.
                                HomeActivity.newsLists.clear();
                                // adapter is null if the list has never loaded successfully, and
                                // in that case clearing the list still takes effect.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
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

    // 设为已读
    public void Set_to_read() {
        // Opens the database first, because this method can run before any list reply has set it.
        if (database == null) {
            initDB();
        }
        // Inserts every push_id without the isAbsent check that the item click path uses.
        for (int i = 0; i < HomeActivity.newsLists.size(); i++) {
            DBUtil.insert(database, tableName, HomeActivity.newsLists.get(i).getPush_id());
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
