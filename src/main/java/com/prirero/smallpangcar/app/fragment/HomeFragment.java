/*
 * Builds the home tab, fills its feed from WelcomeActivity's prefetched list or through
 * HomePresenterImpl, and shows the labels read from shared preferences. It is the presenter's
 * HomeView, so data and message lists come back through onDataComplete and initMessage. Unread
 * state lives in static lists and flags on HomeActivity: initMessageData copies both message lists
 * there, checks each push_id against news.db3 and sets isUnRead and isUnReadSecond, and
 * updateMessageMark reads those flags back. Several methods reach HomeActivity.newInstance, so
 * that activity must exist before they run.
 */
package com.prirero.smallpangcar.app.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.IntentApi;
import com.prirero.smallpangcar.app.activitys.CarsAddActivity;
import com.prirero.smallpangcar.app.activitys.ChooseAModelActivity;
import com.prirero.smallpangcar.app.activitys.CitySelectorActivity;
import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.activitys.LoginActivity;
import com.prirero.smallpangcar.app.activitys.NewsActivity;
import com.prirero.smallpangcar.app.activitys.ServiceInformationActivity;
import com.prirero.smallpangcar.app.activitys.WelcomeActivity;
import com.prirero.smallpangcar.app.adapter.HomeRecyclerViewAdapter;
import com.prirero.smallpangcar.app.bean.BaseData;
import com.prirero.smallpangcar.app.bean.News;
import com.prirero.smallpangcar.app.presenter.HomePresenter;
import com.prirero.smallpangcar.app.presenter.HomePresenterImpl;
import com.prirero.smallpangcar.app.utils.DBUtil;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.view.activityview.HomeView;

import java.io.File;
import java.util.List;

/**
 * 首页: the home feed prefetched by WelcomeActivity (or loaded here), the city and car labels, the
 * goods search box and the message icon with its unread mark.
 */
public class HomeFragment extends Fragment implements HomeView, View.OnClickListener {
    private View view;
    private TextView tv_city;
    private TextView tv_car;
    private EditText et_search;
    public ImageView image_unread;
    private RecyclerView home_recyclerview;
    private HomePresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_city.setOnClickListener(this);
        tv_car = (TextView) view.findViewById(R.id.tv_car);
        tv_car.setOnClickListener(this);
        et_search = (EditText) view.findViewById(R.id.et_search);
        view.findViewById(R.id.tv_search).setOnClickListener(this);
        view.findViewById(R.id.rl_message).setOnClickListener(this);
        image_unread = (ImageView) view.findViewById(R.id.image_unread);
        home_recyclerview = (RecyclerView) view.findViewById(R.id.home_recyclerview);
        home_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The presenter reports back through this fragment's HomeView methods, so it must be built
        // before the feed and message requests below.
        presenter = new HomePresenterImpl(this);
        // A finished prefetch is reused so the feed is not fetched twice; otherwise the presenter
        // is asked to load it.
        if (WelcomeActivity.isComplete) {
            onDataComplete(WelcomeActivity.baseimagelists);
        } else {
            presenter.initData(getActivity());
        }
        updateCity();
        // The current car's model name, as updateCarInformation shows it after a change.
        String car = SharedPreferencesUtils.getString(getActivity(), "old_car", SharedPreferencesUtils.datastore);
        // Both "0" and an empty string count as no car and show the add prompt, the same text
        // onClick compares against to choose the add-car route.
        tv_car.setText(car.equals("0") || car.equals("") ? "+添加爱车" : car);
        // Skipped entirely when logged out, so no message request is sent.
        Message();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Taps judged too close together are dropped before any screen opens.
        if (RepeatClicksUtils.isDoubleClick()) return;
        switch (v.getId()) {
            case R.id.tv_city:
                // HomeActivity handles request 1001 and stores the chosen city.
                getActivity().startActivityForResult(new Intent(getActivity(), CitySelectorActivity.class), IntentApi.CITY_SELECTOR);
                break;
            case R.id.tv_car:
                // The add prompt or a logged-out user leads to CarsAddActivity; only a logged-in
                // user with a car label opens ChooseAModelActivity with HomeActivity's selected
                // car.
                if (tv_car.getText().equals("+添加爱车") || !isLogin()) {
                    startActivity(new Intent(getActivity(), CarsAddActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), ChooseAModelActivity.class);
                    intent.putExtra("car", HomeActivity.newInstance.selectcar);
                    startActivity(intent);
                }
                break;
            case R.id.tv_search:
                // The trimmed text goes to HomeActivity as it is, so an empty box sends an empty
                // string.
                HomeActivity.newInstance.search(et_search.getText().toString().trim());
                break;
            case R.id.rl_message:
                startActivity(new Intent(getActivity(), isLogin() ? NewsActivity.class : LoginActivity.class));
                break;
        }
    }

    private boolean isLogin() {
        // Only the exact value "1" counts as logged in; "0", an empty string or any other value
        // counts as logged out.
        return SharedPreferencesUtils.getString(getActivity(), "LoginStatus", SharedPreferencesUtils.datastore).equals("1");
    }

    @Override
    public void initData(List<BaseData> data) {}

    @Override
    public void onDataComplete(List<BaseData> baseData) {
        // Each call builds a new adapter, which replaces the list shown before.
        home_recyclerview.setAdapter(new HomeRecyclerViewAdapter(getActivity(), baseData));
    }

    @Override
    public void updateCity() {
        // Returns early when onCreateView has not yet bound the label.
        if (tv_city == null) return;
        // The chosen city mCity wins and City is the fallback. For example, mCity "0" with City
        // "合肥市" shows 合肥市, and with both unset the label shows 选择城市.
        String city = SharedPreferencesUtils.getString(getActivity(), "mCity", SharedPreferencesUtils.datastore);
        if (city.equals("0") || city.equals("")) {
            city = SharedPreferencesUtils.getString(getActivity(), "City", SharedPreferencesUtils.datastore);
        }
        tv_city.setText(city.equals("0") || city.equals("") ? "选择城市" : city);
    }

    @Override
    public void updateCarInformation() {
        // HomeActivity writes the new car name into the label; the call is skipped when the view
        // does not exist yet.
        if (tv_car != null) HomeActivity.newInstance.updateCarName(tv_car);
    }

    /** 去保养: books maintenance for the current car, or adds a car first. */
    @Override
    public void skipUnkeep() {
        // A CarId of "0" or empty means no car, so the add-car screen opens with skipType "home".
        // Otherwise booking opens for the selected car, with storeId "0" and an empty store name
        // and distance rather than a store from a list.
        String carId = SharedPreferencesUtils.getString(getActivity(), "CarId", SharedPreferencesUtils.datastore);
        if (carId.equals("0") || carId.equals("")) {
            Intent intent = new Intent(getActivity(), CarsAddActivity.class);
            intent.putExtra("skipType", "home");
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ServiceInformationActivity.class);
            intent.putExtra("car", HomeActivity.newInstance.selectcar);
            intent.putExtra("storeId", "0");
            intent.putExtra("storeName", "");
            intent.putExtra("storeDistance", "");
            startActivity(intent);
        }
    }

    public void Message() {
        // getActivity is null while the fragment is detached, and the request needs a Context.
        if (getActivity() != null && isLogin()) {
            presenter.initMessage(getActivity());
        }
    }

    @Override
    public void initMessage(List<News> serData, List<News> conData) {
        initMessageData(serData, conData);
    }

    public void initMessageData(List<News> newlist, List<News> newlists) {
        // When the presenter passes HomeActivity.newsList itself, clearing it first would empty
        // the source before addAll, so the copy runs only for a different list.
        if (newlist != HomeActivity.newsList) {
            HomeActivity.newsList.clear();
            HomeActivity.newsList.addAll(newlist);
            HomeActivity.newsLists.clear();
            HomeActivity.newsLists.addAll(newlists);
        }
        // The news table holds the ids of read messages (DBUtil.isAbsent is true for unread ones).
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/SmallPangCar");
        // The directory must exist before openOrCreateDatabase can create the file; mkdirs just
        // returns false when it already exists.
        dir.mkdirs();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dir.getPath() + "/news.db3", null);
        DBUtil.create(database, "news");
        // Both flags start false on every pass, so messages read since the last check clear the
        // mark, and one absent id in a list sets that list's flag. For example, newsList ids 5 and
        // 6 with only 5 stored set isUnRead.
        HomeActivity.newInstance.isUnRead = false;
        HomeActivity.newInstance.isUnReadSecond = false;
        for (News news : HomeActivity.newsList) {
            if (DBUtil.isAbsent(database, "news", news.getPush_id())) HomeActivity.newInstance.isUnRead = true;
        }
        for (News news : HomeActivity.newsLists) {
            if (DBUtil.isAbsent(database, "news", news.getPush_id())) HomeActivity.newInstance.isUnReadSecond = true;
        }
        database.close();
        HomeActivity.newInstance.removeMessageMark();
    }

    public void updateMessage() {
        Message();
    }

    public void updateMessageMark() {
        if (image_unread != null) {
            // Either list with an unread message shows the mark; the null guard skips calls made
            // before the view exists.
            boolean unread = HomeActivity.newInstance.isUnRead || HomeActivity.newInstance.isUnReadSecond;
            image_unread.setVisibility(unread ? View.VISIBLE : View.GONE);
        }
    }
}
