/*
 * Reuses the order screen for evaluations. It renames the first two tabs, hides the other two and
 * builds evaluation fragments instead, and it publishes itself through a static field.
 */
package com.prirero.smallpangcar.app.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirero.smallpangcar.app.utils.FragmentFactory;

/**
 * 评价: the two evaluation tabs of FragmentFactory.createForEvaluation (to evaluate, evaluated), in
 * the order screen's layout with its last two tabs hidden.
 */
public class BeEvaluatedActivity extends AllOrdersActivity {
    /**
     * Assigned before super.onCreate, so it already points at this screen while the tabs and the
     * first fragment are set up.
     */
    public static BeEvaluatedActivity newIntance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        newIntance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTabs() {
        super.initTabs();
        ((TextView) findViewById(com.prirero.smallpangcar.app.R.id.title)).setText("评价");
        ((TextView) findViewById(tabs[0])).setText("待评价");
        ((TextView) findViewById(tabs[1])).setText("已评价");
        findViewById(tabs[2]).setVisibility(View.GONE);
        findViewById(tabs[3]).setVisibility(View.GONE);
        // Runs after super.initTabs has named and wired all four tabs. From here on, selectTab and
        // onClick see only two ids, so a tap hands createTab 0 or 1.
        tabs = new int[]{tabs[0], tabs[1]};
    }

    @Override
    protected android.support.v4.app.Fragment createTab(int index) {
        return FragmentFactory.createForEvaluation(index);
    }
}
