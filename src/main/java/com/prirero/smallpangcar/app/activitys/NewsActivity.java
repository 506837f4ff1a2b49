/*
 * Hosts two message tabs, system and activity, each a fragment in content_layout, and puts an
 * unread dot on each tab. Read state is kept in a SQLite file, news.db3, in the SmallPangCar
 * folder of external storage. updateMessage checks the push ids in HomeActivity's static newsList
 * and newsLists against the "news" table through DBUtil.isAbsent; an absent id counts as unread. A
 * popup on the header offers mark-all-read and delete-all for whichever fragment is current, and
 * each action recounts the unread messages afterwards. onCreate has to run initView before
 * initTab, and initDB before updateMessage, because each later step uses the views or the database
 * set up by an earlier one.
 */
package com.prirero.smallpangcar.app.activitys;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.fragment.AcativityMessageFragment;
import com.prirero.smallpangcar.app.fragment.SystemInformationFragment;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.DBUtil;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.SPToast;

import java.io.File;

/**
 * @ClassName:News  消息
 */
public class NewsActivity extends BaseFragmentActivity implements OnClickListener{

    private RelativeLayout rl_system, rl_activity,news;
    private TextView tv_system, tv_activity;

    private ImageView image_unread, image_unread1;

    private SystemInformationFragment systemFragment;
    private AcativityMessageFragment activityFragment;
    //公共Fragment框架
    private Fragment currentFragment;

    //弹出框
    private PopupWindow popupWindow;
    /**
     * Inflated anew each time the popup opens; the popup's two items are looked up in it.
     */
    private View popupWindowView;

    /**
     * Table name passed to every DBUtil call, both for creating the table and for the unread
     * checks.
     */
    private String tableName = "news";//数据库表名称
    /**
     * Opened in initDB; updateMessage needs it and therefore must run after initDB.
     */
    private SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        initView();
        initTab();
        initDB();
        updateMessage();
    }
    private void initDB(){
        String db_news_path; //数据库路径
        // The folder is created first because openOrCreateDatabase creates the database file but
        // not missing parent directories.
        File sdcardDir = Environment.getExternalStorageDirectory();
        //得到一个路径，内容是sdcard的文件夹路径和名字
        db_news_path =sdcardDir.getPath()+ "/SmallPangCar";
        File path = new File(db_news_path);
        if(!path.exists()) { //判断文件是否存在
            path.mkdirs();
        }
        database = SQLiteDatabase.openOrCreateDatabase(Environment.getExternalStorageDirectory().getPath() +"/SmallPangCar/news.db3", null);
        // Prepares the table named by tableName before updateMessage queries it.
        DBUtil.create(database,tableName);
    }
    /**更新消息状态*/
    public void updateMessage() {
        // k counts unread system messages. The setVisibility calls inside the loop are overridden
        // by the check after it, so only k decides: three messages with one absent push id give k
        // = 1 and a visible dot.
        int k=0;
        //判断系统消息是否有未读消息
        for (int i=0;i<HomeActivity.newsList.size();i++){
            if (DBUtil.isAbsent(database,tableName,HomeActivity.newsList.get(i).getPush_id())){
                image_unread.setVisibility(View.VISIBLE);
                k++;
            }else {
                image_unread.setVisibility(View.GONE);
            }
        }
        if (k > 0){
            image_unread.setVisibility(View.VISIBLE);
            image_unread.setVisibility(View.VISIBLE);
        }else {
            image_unread.setVisibility(View.GONE);
            image_unread.setVisibility(View.GONE);
        }

        // j counts unread activity messages from newsLists in the same way and drives
        // image_unread1.
        int j=0;
        //判断活动消息是否有未读消息
        for (int i=0;i<HomeActivity.newsLists.size();i++){
            if (DBUtil.isAbsent(database,tableName,HomeActivity.newsLists.get(i).getPush_id())){
                j ++;
            }
        }
        if (j > 0){
            image_unread1.setVisibility(View.VISIBLE);
            image_unread1.setVisibility(View.VISIBLE);
        }else {
            image_unread1.setVisibility(View.GONE);
            image_unread1.setVisibility(View.GONE);
        }
    }
    private void initView(){
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("消息");

        // The header's more-button is made visible here; it opens the popup and also anchors it.
        news = (RelativeLayout) findViewById(R.id.news);
        news.setVisibility(View.VISIBLE);
        news.setOnClickListener(this);

        rl_system = (RelativeLayout) findViewById(R.id.rl_system);
        rl_activity = (RelativeLayout) findViewById(R.id.rl_activity);
        rl_system.setOnClickListener(this);
        rl_activity.setOnClickListener(this);

        tv_system = (TextView) findViewById(R.id.tv_system);
        tv_activity = (TextView) findViewById(R.id.tv_activity);

        image_unread = (ImageView) findViewById(R.id.image_unread);
        image_unread1 = (ImageView) findViewById(R.id.image_unread1);


    }
    //默认展示tab箱  系统消息
    private void initTab() {
        // A recreated activity gets its fragments back from the fragment manager; the fields take
        // those by tag, and the tab that showed shows again.
        systemFragment = (SystemInformationFragment) getSupportFragmentManager().findFragmentByTag("system");
        activityFragment = (AcativityMessageFragment) getSupportFragmentManager().findFragmentByTag("activity");
        if (systemFragment == null) {
            systemFragment = new SystemInformationFragment();
        }
        // Not yet added, as on a first launch: the system tab is added under the tag "system" and
        // its label is colored as selected.
        if (!systemFragment.isAdded()) {
            // 提交事务
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, systemFragment, "system").commit();
            currentFragment = systemFragment;
            tv_system.setTextColor(getResources().getColor(R.color.colorhead));
            tv_activity.setTextColor(getResources().getColor(R.color.colorTextB));
        } else {
            // currentFragment is set to systemFragment first. If system is visible,
            // clickTab1Layout's addOrShowFragment returns at once; if it is hidden,
            // clickTab2Layout hides it and shows the activity tab.
            currentFragment = systemFragment;
            if (systemFragment.isHidden()) {
                clickTab2Layout();
            } else {
                clickTab1Layout();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every close, whatever the exit path, and hands both static message lists to
        // HomeActivity.newInstance.updateMessageData.
        HomeActivity.newInstance.updateMessageData(HomeActivity.newsList,HomeActivity.newsLists) ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                //返回
                finish();
                break;
            case R.id.rl_system:
                clickTab1Layout();
                break;
            case R.id.rl_activity:
                clickTab2Layout();
                break;
            case R.id.news:
                popupWindow();
                break;
            // The popup items reach this switch because popupWindow sets this activity as their
            // listener. The popup is closed first, then a confirm dialog opens for the current
            // fragment; only one of the two checks can match.
            case R.id.All_Set_to_read:
                //全部设置已读
                popupWindow.dismiss();
                if (currentFragment == systemFragment){
                    new AlertDialog(this).builder().setCancelable(true).setMsg("是否将系统消息全部设为已读!")
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    systemFragment.Set_to_read();
                                    // Recounts after the fragment marks its messages read, so the
                                    // tab dot updates right away.
                                    updateMessage();
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                if (currentFragment == activityFragment){
                    new AlertDialog(this).builder().setCancelable(true).setMsg("是否将活动消息全部设为已读!")
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activityFragment.Set_to_read();
                                    updateMessage();
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            case R.id.delete_all:
                //删除所有
                popupWindow.dismiss();
                if (currentFragment == systemFragment){
                    new AlertDialog(this).builder().setCancelable(true).setMsg("是否删除全部系统消息!")
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The connection is checked at confirm time. The fragment's
                                    // messages are marked read, the dots recounted and the home
                                    // screen updated, and only then is the delete request sent.
                                    if (NetWorkUtils.isNetworkConnected(NewsActivity.this)){
                                        systemFragment.Set_to_read();
                                        updateMessage();
                                        HomeActivity.newInstance.updateMessageData(HomeActivity.newsList,HomeActivity.newsLists) ;
                                        systemFragment.Delete_Network_Request();
                                    }else {
                                        SPToast.make(NewsActivity.this, "网络连接不可用!");
                                    }

                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                if (currentFragment == activityFragment){
                    new AlertDialog(this).builder().setCancelable(true).setMsg("是否删除全部活动消息!")
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same sequence as the system branch, applied to the activity
                                    // fragment and its list.
                                    if (NetWorkUtils.isNetworkConnected(NewsActivity.this)){
                                        activityFragment.Set_to_read();
                                        updateMessage();
                                        HomeActivity.newInstance.updateMessageData(HomeActivity.newsList,HomeActivity.newsLists) ;
                                        activityFragment.Delete_Network_Request();
                                    }else {
                                        SPToast.make(NewsActivity.this, "网络连接不可用!");
                                    }
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
        }
    }
    //点击系统消息 显示内容
    private void clickTab1Layout() {
        // Created here only if initTab found no restored fragment.
        if (systemFragment == null) {
            systemFragment = new SystemInformationFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), systemFragment);
        currentFragment = systemFragment;
        tv_system.setTextColor(getResources().getColor(R.color.colorhead));
        tv_activity.setTextColor(getResources().getColor(R.color.colorTextB));

    }
    //点击活动消息 显示内容
    private void clickTab2Layout() {
        // Created the first time this tab is chosen unless recreation restored it under the
        // "activity" tag.
        if (activityFragment == null) {
            activityFragment = new AcativityMessageFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), activityFragment);
        currentFragment = activityFragment;
        tv_system.setTextColor(getResources().getColor(R.color.colorTextB));
        tv_activity.setTextColor(getResources().getColor(R.color.colorhead));

    }
    //添加或者显示碎片
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // Choosing the tab already shown does nothing; initTab relies on this when the restored
        // system tab is the visible one.
        if (currentFragment == fragment)
            return;
        if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
            // A first show adds the fragment under its tag so initTab can find it after
            // recreation. Later shows only toggle hide and show, so each fragment keeps its state.
            // currentFragment has to be set already, which initTab does.
            transaction.hide(currentFragment).add(R.id.content_layout, fragment, fragment == systemFragment ? "system" : "activity").commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
    }
    //更多选择弹出框-删除-已读
    private void popupWindow() {
        // 利用layoutInflater获得View
        popupWindowView = getLayoutInflater().inflate(R.layout.pop_add_customer, null);
        popupWindow = new PopupWindow(popupWindowView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow是否能响应外部点击事件
        popupWindow.setOutsideTouchable(true);
        // 显示PopupWindow，其中：
        // 第一个参数是PopupWindow的锚点，第二和第三个参数分别是PopupWindow相对锚点的x、y偏移
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(news, -290, -20);
        // Window alpha is set to 1 both on show and on dismiss, so the screen behind the popup is
        // never dimmed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        // 监听弹出框关闭
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 在dismiss中恢复透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        TextView All_Set_to_read = (TextView) popupWindowView.findViewById(R.id.All_Set_to_read);
        TextView delete_all = (TextView) popupWindowView.findViewById(R.id.delete_all);

        // Item taps go to this activity's onClick, into the All_Set_to_read and delete_all cases.
        All_Set_to_read.setOnClickListener(this);
        delete_all.setOnClickListener(this);
    }
}
