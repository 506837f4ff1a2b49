/*
 * Shows a tab bar of four order states and swaps the fragment in the content area for whichever
 * tab is chosen. onCreate wires the back button, names the tabs and opens the start tab. Later
 * taps go through onClick to selectTab. Subclasses change the screen by overriding initTabs and
 * createTab, and may shrink tabs.
 */
package com.prirero.smallpangcar.app.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.utils.FragmentFactory;

/**
 * 我的订单: the four order tabs of FragmentFactory.createForNoExpand, opened on the tab that the
 * "index" extra names.
 */
public class AllOrdersActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Tab view ids in display order. A tab's index in this array is the index handed to createTab.
     * initTabs may replace the array, and selectTab and onClick read it after that.
     */
    protected int[] tabs = {R.id.tv_tab0, R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_orders);
        findViewById(R.id.back).setOnClickListener(this);
        initTabs();
        // With no "index" extra, the first tab (全部) opens.
        selectTab(getIntent().getIntExtra("index", 0));
    }

    protected void initTabs() {
        ((TextView) findViewById(R.id.title)).setText("我的订单");
        String[] names = {"全部", "待付款", "待发货", "待服务"};
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = (TextView) findViewById(tabs[i]);
            tab.setText(names[i]);
            tab.setOnClickListener(this);
        }
    }

    protected android.support.v4.app.Fragment createTab(int index) {
        return FragmentFactory.createForNoExpand(index);
    }

    protected void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            findViewById(tabs[i]).setSelected(i == index);
            ((TextView) findViewById(tabs[i])).setTextColor(getResources().getColor(i == index ? R.color.colorhead : R.color.colorTextB));
        }
        // Builds a new fragment on every call, even for the tab already shown, and replaces
        // whatever content_layout holds.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, createTab(index)).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            // The ids are distinct, so at most one tab matches. A view that matches none does
            // nothing.
            if (v.getId() == tabs[i]) selectTab(i);
        }
    }
}
