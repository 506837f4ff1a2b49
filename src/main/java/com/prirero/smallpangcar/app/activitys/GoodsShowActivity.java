/*
 * Lists the Service objects passed under the "service" extra in a vertical RecyclerView titled
 * 商品服务清单, showing a no-data image when the list is empty. initView reads the list, clears each
 * item's ed flag and hands it to ServiceShowRecyclerViewAdapter; the back button finishes the
 * screen.
 */
package com.prirero.smallpangcar.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.adapter.ServiceShowRecyclerViewAdapter;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsShowActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView goods_recyclerview;
    private ImageView erro;
    private TextView title;
    private ServiceShowRecyclerViewAdapter adapter;
    private List<Service> servicelist = new ArrayList<Service>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_show);
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("商品服务清单");
        Intent i = getIntent();
        if (null != i) {
            // The extra replaces the empty list the field starts with.
            servicelist = (List<Service>) i.getSerializableExtra("service");
        }
        erro = (ImageView) findViewById(R.id.erro);
        if (servicelist.size() <= 0) {
            erro.setVisibility(View.VISIBLE);
            erro.setImageDrawable(getResources().getDrawable(R.mipmap.no_data));
        }
        // Every item's ed flag is cleared before the adapter receives the list.
        for (Service s : servicelist) {
            s.setEd(false);
        }

        goods_recyclerview = (RecyclerView) findViewById(R.id.goods_recyclerview);
        goods_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServiceShowRecyclerViewAdapter(this, servicelist);
        goods_recyclerview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Clicks that RepeatClicksUtils reports as double clicks do nothing.
        if (!RepeatClicksUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.back://返回
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
