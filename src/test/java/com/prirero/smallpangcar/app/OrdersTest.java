package com.prirero.smallpangcar.app;

import android.app.Activity;
import android.view.View;

import com.prirero.smallpangcar.app.activitys.AllOrdersActivity;
import com.prirero.smallpangcar.app.activitys.BeEvaluatedActivity;
import com.prirero.smallpangcar.app.activitys.HomeActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J39-J49: the orders after the purchase. */
public class OrdersTest extends AppTest {

    private static String orderId(boolean delivery) {
        return order(delivery).getIntent().getStringExtra("orderId");
    }

    /** Opens an order screen from the me tab entry. */
    private static <T extends Activity> T mine(int entry, Class<T> type) {
        HomeActivity home = HomeActivity.newInstance;
        click(home, R.id.user);
        settle();
        tap(home.findViewById(entry));
        return next(home, type);
    }

    /** The status texts of the rows that the shown tab lists (empty when it shows no_data). */
    private static List<String> rows(Activity orders) {
        settle();
        List<String> out = new ArrayList<>();
        View list = list(orders.findViewById(R.id.content_layout));
        if (list.getVisibility() != View.VISIBLE) return out;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            out.add(((android.widget.TextView) ((android.view.ViewGroup) list).getChildAt(i).findViewById(R.id.Order_Status)).getText().toString());
        }
        return out;
    }

    private static View list(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) return view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = list(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void ordersListUnderTheirStatusTabs() {
        String store = orderId(false);
        String home = orderId(true);
        AllOrdersActivity orders = mine(R.id.tv_pending_payment, AllOrdersActivity.class);
        assertEquals(List.of("待付款", "待付款"), rows(orders));
        BackendServer.shopPay(store);
        BackendServer.shopPay(home);
        BackendServer.shopShip(home);
        tap(orders.findViewById(R.id.tv_tab1));
        assertEquals(List.of(), rows(orders));
        tap(orders.findViewById(R.id.tv_tab2));
        assertEquals(List.of("平台已发货"), rows(orders));
        tap(orders.findViewById(R.id.tv_tab3));
        assertEquals(List.of("已付款"), rows(orders));
        tap(orders.findViewById(R.id.tv_tab0));
        assertEquals(List.of("平台已发货", "已付款"), rows(orders));
        BeEvaluatedActivity evaluated = mine(R.id.tv_be_evaluated, BeEvaluatedActivity.class);
        assertEquals(List.of(), rows(evaluated));
    }
}
