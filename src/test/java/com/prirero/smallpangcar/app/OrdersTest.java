/*
 * Robolectric tests drive the member's order screens from start to finish, against a BackendServer
 * that the tests move through order states with shopPay, shopShip, shopAccept, shopRefund and
 * shopRefundDone. Each test places an order, either through the app's order form (orderId) or
 * directly through the order API (placeOrders, call), and reaches a screen from the me tab with
 * mine. The tests read the screen back through small helpers: rows and rowAt locate the screen's
 * RecyclerView with list, and details opens the OrderDetailsActivity of a tapped row. A server
 * change shows only after a screen loads again, so tests reopen details or pull to refresh after
 * each change. Tests that stop the server and go on call host() before the steps that need answers
 * again.
 */
package com.prirero.smallpangcar.app;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirero.smallpangcar.app.activitys.ActivityChangeOrder;
import com.prirero.smallpangcar.app.activitys.AddAddressActivity;
import com.prirero.smallpangcar.app.activitys.AllOrdersActivity;
import com.prirero.smallpangcar.app.activitys.BeEvaluatedActivity;
import com.prirero.smallpangcar.app.activitys.EvaluationActivity;
import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.activitys.OrderDetailsActivity;
import com.prirero.smallpangcar.app.activitys.OrderSubmitActivity;
import com.prirero.smallpangcar.app.activitys.ServiceInformationActivity;
import com.prirero.smallpangcar.app.activitys.RefundDetailsActivity;
import com.prirero.smallpangcar.app.activitys.ToBeReturnedActivity;
import com.prirero.smallpangcar.app.activitys.ViewReviewsActivity;
import com.prirero.smallpangcar.app.view.StarBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders after the purchase. */
public class OrdersTest extends AppTest {

    /**
     * Places one order through the order form, by home delivery or at the store, and returns the
     * id that the resulting screen's intent carries under "orderId". The tests pass this id to
     * BackendServer to change the order's state.
     */
    private static String orderId(boolean delivery) {
        return order(delivery ? R.id.homeservice : R.id.storeservice).getIntent().getStringExtra("orderId");
    }

    /** Opens an order screen from the me tab entry. */
    private static <T extends Activity> T mine(int entry, Class<T> type) {
        // Uses the HomeActivity held in the static newInstance field rather than starting a new
        // one. The me tab is opened and settled before the entry is tapped.
        HomeActivity home = HomeActivity.newInstance;
        click(home, R.id.user);
        settle();
        tap(home.findViewById(entry));
        return next(home, type);
    }

    /** The status texts of the rows that the shown tab lists (empty when it shows no_data). */
    private static List<String> rows(Activity orders) {
        // Settles first, so that a load started by an earlier tap or refresh has finished before
        // the rows are read.
        settle();
        List<String> out = new ArrayList<>();
        // A hidden list means the tab is showing no_data or the retry image instead, which counts
        // as no rows.
        View list = list(orders.findViewById(R.id.content_layout));
        if (list.getVisibility() != View.VISIBLE) return out;
        // Lays the list out at a fixed 1080 by 8000 pixels so that the RecyclerView creates its
        // row views; without a layout pass getChildCount would be zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            // Each row's Order_Status text is read in child order, which after the layout above is
            // the list's top-to-bottom order.
            out.add(((android.widget.TextView) ((android.view.ViewGroup) list).getChildAt(i).findViewById(R.id.Order_Status)).getText().toString());
        }
        return out;
    }

    /**
     * Depth-first search that returns the first RecyclerView under view, view itself included. It
     * returns null when there is none, and also for a null view, since instanceof is false for
     * null.
     */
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
        // Two unpaid orders, one at the store and one delivered; the pending tab lists both before
        // any state changes.
        String store = orderId(false);
        String home = orderId(true);
        AllOrdersActivity orders = mine(R.id.tv_pending_payment, AllOrdersActivity.class);
        assertEquals(List.of("待付款", "待付款"), rows(orders));
        // After both orders are paid and the delivered one is shipped, tab1 is empty, tab2 holds
        // the shipped delivery order, tab3 holds the paid store order, and tab0 holds both, in
        // that order.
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
        // Neither order is completed, so the to-be-evaluated screen shows no rows.
        BeEvaluatedActivity evaluated = mine(R.id.tv_be_evaluated, BeEvaluatedActivity.class);
        assertEquals(List.of(), rows(evaluated));
    }

    /** The row at position of the list the shown tab (or screen) holds. */
    private static View rowAt(Activity orders, int position) {
        // A screen without a content_layout is searched from its whole window instead.
        settle();
        View content = orders.findViewById(R.id.content_layout);
        return row(list(content == null ? orders.getWindow().getDecorView() : content), position);
    }

    /**
     * Taps the row and returns the details screen started from orders. Each call opens a fresh
     * details screen, which is how the tests see server changes made since the last one.
     */
    private static OrderDetailsActivity details(Activity orders, int position) {
        tap(rowAt(orders, position));
        return next(orders, OrderDetailsActivity.class);
    }

    /**
     * Ids absent from the layout count as not shown, and isShown is false when the view or any of
     * its ancestors is hidden.
     */
    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    @Test
    public void detailsShowEachStatus() {
        // The delivered order stays row 0 of the all-orders tab, and each status change is checked
        // on a newly opened details screen.
        String id = orderId(true);
        AllOrdersActivity orders = mine(R.id.tv_all_orders, AllOrdersActivity.class);
        OrderDetailsActivity details = details(orders, 0);
        assertEquals("未付款", text(details, R.id.order_tracking));
        assertEquals("配送到家", text(details, R.id.service_method));
        assertEquals("姓名:张三", text(details, R.id.Customer_Name));
        assertEquals("¥368.00", text(details, R.id.Total_Amount));
        // Unpaid shows cancel, change and pay; paid shows change and after-sale; shipped, below,
        // shows confirm receipt.
        assertTrue(shown(details, R.id.cancel_order) && shown(details, R.id.Change_Order) && shown(details, R.id.To_pay));
        BackendServer.shopPay(id);
        details = details(orders, 0);
        assertEquals("已付款", text(details, R.id.order_tracking));
        assertTrue(shown(details, R.id.Change_Order) && shown(details, R.id.Apply_for_sale));
        BackendServer.shopShip(id);
        details = details(orders, 0);
        assertEquals("平台已发货", text(details, R.id.order_tracking));
        assertEquals("顺丰速运", text(details, R.id.Express_name));
        assertTrue(shown(details, R.id.Confirm_receipt));
        // A refund followed by refund-done closes the order, and tapping the refunded label opens
        // refund details with the same status.
        BackendServer.shopRefund(id);
        BackendServer.shopRefundDone(id);
        details = details(orders, 0);
        assertEquals("已关闭", text(details, R.id.order_tracking));
        assertEquals("已退款", text(details, R.id.refunded));
        tap(details.findViewById(R.id.refunded));
        RefundDetailsActivity refund = next(details, RefundDetailsActivity.class);
        assertEquals("已退款", text(refund, R.id.status));
        // a door order shows its own on-site fee beside the total that includes it
        order(R.id.doorservice);
        details = details(mine(R.id.tv_all_orders, AllOrdersActivity.class), 0);
        assertEquals("上门服务", text(details, R.id.service_method));
        assertEquals("¥18.40", text(details, R.id.Onsite_service_fee));
        assertEquals("¥386.40", text(details, R.id.Total_Amount));
    }

    @Test
    public void detailsShowEachProductsRefundAndOrdersOfServicesAlone() {
        // A member order with two products is paid and then refunded, so each product row in its
        // details carries its own refund label.
        HomeActivity home = ShopTest.member();
        String id = ShopTest.submitted(home).getIntent().getStringExtra("orderId");
        BackendServer.shopPay(id);
        BackendServer.shopRefund(id);
        AllOrdersActivity orders = mine(R.id.tv_all_orders, AllOrdersActivity.class);
        OrderDetailsActivity details = details(orders, 0);
        ViewGroup products = (ViewGroup) details.findViewById(R.id.rl_Product_information);
        assertEquals(2, products.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals("退款中", ((TextView) products.getChildAt(i).findViewById(R.id.refunded)).getText().toString());
            assertTrue(products.getChildAt(i).findViewById(R.id.refunded).isShown());
        }
        // Tapping the first product's label opens refund details for that product alone, so the
        // second product's name must be absent.
        tap(products.getChildAt(0).findViewById(R.id.refunded));
        List<String> refund = texts(next(details, RefundDetailsActivity.class).getWindow().getDecorView());
        assertTrue(refund.toString(), refund.contains("美孚1号 全合成机油") && !refund.contains("马勒 机油滤清器"));

        // Next comes an order of services only: two services are chosen, a morning slot is picked,
        // and the order is submitted and left unpaid.
        ServiceInformationActivity services = ShopTest.services(home);
        RecyclerView list = (RecyclerView) services.findViewById(R.id.asi_recyclerview);
        tap(ShopTest.inList(list, R.id.sil_ll, "更换机油"));
        tap(ShopTest.inList(list, R.id.sil_tt_ll, "精致洗车"));
        tap(services.findViewById(R.id.btn_pay));
        OrderSubmitActivity order = next(services, OrderSubmitActivity.class);
        tap(order.findViewById(R.id.service_time));
        tap(find("上午"));
        tap(order.findViewById(R.id.btn_submit));
        ShopTest.paying(order);
        // The new services order lists no product rows and shows the service by name instead.
        details = details(mine(R.id.tv_all_orders, AllOrdersActivity.class), 0);
        assertEquals("未付款", text(details, R.id.order_tracking));
        assertEquals(0, ((ViewGroup) details.findViewById(R.id.rl_Product_information)).getChildCount());
        assertTrue(texts(details.getWindow().getDecorView()).contains("精致洗车"));

        // with the server unreachable the screen says so instead of loading on
        BackendServer.stop();
        details(orders, 0);
        failedWithDialogClosed("the failure");
    }

    @Test
    public void cancelUnpaidOrderAndStaleCancelIsRefused() {
        // The order is paid on the server after the pending tab has loaded, so the tab still
        // offers cancel, and the server's refusal arrives as a toast.
        String paidElsewhere = orderId(false);
        AllOrdersActivity orders = mine(R.id.tv_pending_payment, AllOrdersActivity.class);
        BackendServer.shopPay(paidElsewhere);
        tap(rowAt(orders, 0).findViewById(R.id.cancel_order));
        assertEquals("是否取消该订单", dialogMessage());
        dialogButton(true);
        waitFor("the refusal", () -> "订单当前状态不能取消".equals(toast()));
        // A second unpaid order is cancelled from its details. Once the details close, the pending
        // tab is empty and the all tab lists the cancelled order alongside the paid one.
        orders.finish();
        orderId(false);
        orders = mine(R.id.tv_pending_payment, AllOrdersActivity.class);
        OrderDetailsActivity details = details(orders, 0);
        tap(details.findViewById(R.id.cancel_order));
        assertEquals("是否取消该订单", dialogMessage());
        dialogButton(true);
        waitFor("the cancel", details::isFinishing);
        assertEquals(List.of(), rows(orders));
        tap(orders.findViewById(R.id.tv_tab0));
        assertEquals(List.of("已取消", "已付款"), rows(orders));
    }

    @Test
    public void changeServiceTimeUntilTheStoreAccepts() {
        // The service time of an unpaid store order is changed by choosing the third child of the
        // pickview's first child and the afternoon slot. The new time must end with the afternoon
        // label and match the time on a fresh details screen.
        String id = orderId(false);
        AllOrdersActivity orders = mine(R.id.tv_pending_payment, AllOrdersActivity.class);
        tap(rowAt(orders, 0).findViewById(R.id.Change_Order));
        ActivityChangeOrder change = next(orders, ActivityChangeOrder.class);
        tap(change.findViewById(R.id.time_modify));
        View picker = popup();
        tap(((ViewGroup) ((ViewGroup) picker.findViewById(R.id.pickview)).getChildAt(0)).getChildAt(2));
        tap(picker.findViewById(R.id.afternoon));
        waitFor("the change", () -> "服务时间修改成功!".equals(toast()));
        String time = text(change, R.id.service_hours);
        assertTrue(time, time.endsWith("下午"));
        assertEquals(time, text(details(orders, 0), R.id.service_hours));
        // Once the order is paid and the store accepts it, the server refuses the same change
        // request.
        BackendServer.shopPay(id);
        BackendServer.shopAccept(id);
        tap(change.findViewById(R.id.time_modify));
        tap(popup().findViewById(R.id.morning));
        waitFor("the refusal", () -> "订单当前状态不能修改".equals(toast()));
        // with the server unreachable the change and the screen's loading say so and let go
        BackendServer.stop();
        tap(change.findViewById(R.id.time_modify));
        tap(popup().findViewById(R.id.afternoon));
        failedWithDialogClosed("the failure");
        // Clears the toast from the failed change, so the next check sees only what the reopened
        // change screen shows when its loading fails.
        ShadowToast.reset();
        tap(rowAt(orders, 0).findViewById(R.id.Change_Order));
        next(orders, ActivityChangeOrder.class);
        failedWithDialogClosed("the failure");
    }

    @Test
    public void changeContactChecksNameAndPhone() {
        // For a store order, an empty name and an empty phone each bring their own toast. The
        // saved values then appear on the change screen and on fresh details.
        orderId(false);
        AllOrdersActivity orders = mine(R.id.tv_pending_payment, AllOrdersActivity.class);
        tap(rowAt(orders, 0).findViewById(R.id.Change_Order));
        ActivityChangeOrder change = next(orders, ActivityChangeOrder.class);
        tap(change.findViewById(R.id.address_modify));
        AddAddressActivity edit = next(change, AddAddressActivity.class);
        assertEquals("张三", text(edit, R.id.name));
        type(edit, R.id.name, "");
        tap(edit.findViewById(R.id.Model_management));
        assertEquals("请填写姓名!", toast());
        type(edit, R.id.name, "李四");
        type(edit, R.id.mobile, "");
        tap(edit.findViewById(R.id.Model_management));
        assertEquals("请填写联系方式!", toast());
        type(edit, R.id.mobile, "13900139000");
        tap(edit.findViewById(R.id.Model_management));
        waitFor("the change", edit::isFinishing);
        settle();
        assertEquals("姓名:李四", text(change, R.id.Customer_Name));
        assertEquals("13900139000", text(details(orders, 0), R.id.Customer_phone));
        orders.finish();
        // A delivery order also needs a detailed address. Picking the second entry of the options1
        // column changes the region, so the ship_provinceid extra differs when the edit screen is
        // opened again.
        orderId(true);
        orders = mine(R.id.tv_pending_payment, AllOrdersActivity.class);
        tap(rowAt(orders, 0).findViewById(R.id.Change_Order));
        change = next(orders, ActivityChangeOrder.class);
        tap(change.findViewById(R.id.address_modify));
        edit = next(change, AddAddressActivity.class);
        String region = edit.getIntent().getStringExtra("ship_provinceid");
        type(edit, R.id.addr, "");
        tap(edit.findViewById(R.id.Model_management));
        assertEquals("请填写详细地址!", toast());
        tap(edit.findViewById(R.id.address));
        // The region picker is read from the latest dialog's window, and its column and submit
        // button are found by tag.
        View picker = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((ViewGroup) picker.findViewWithTag("options1")).getChildAt(1).performClick();
        picker.findViewWithTag("submit").performClick();
        type(edit, R.id.addr, "人民路2号");
        tap(edit.findViewById(R.id.Model_management));
        waitFor("the change", edit::isFinishing);
        settle();
        assertTrue(text(change, R.id.customer_address), text(change, R.id.customer_address).endsWith("人民路2号"));
        tap(change.findViewById(R.id.address_modify));
        String changed = next(change, AddAddressActivity.class).getIntent().getStringExtra("ship_provinceid");
        assertFalse(region + " -> " + changed, region.equals(changed));
    }

    @Test
    public void confirmServiceDoneMovesOrderToEvaluate() {
        // A paid store order that the store accepted is listed under to-be-served. Confirming the
        // service opens the to-be-evaluated screen with the order completed and leaves the
        // to-be-served list empty.
        String id = orderId(false);
        BackendServer.shopPay(id);
        BackendServer.shopAccept(id);
        AllOrdersActivity orders = mine(R.id.tv_to_be_served, AllOrdersActivity.class);
        assertEquals(List.of("门店已接单"), rows(orders));
        tap(rowAt(orders, 0).findViewById(R.id.Confirm_that_the_service_has_been_made));
        assertEquals("确认门店已完成服务吗?", dialogMessage());
        dialogButton(true);
        settle();
        BeEvaluatedActivity evaluate = next(orders, BeEvaluatedActivity.class);
        assertEquals(List.of("已完成"), rows(evaluate));
        assertEquals(List.of(), rows(orders));
    }

    @Test
    public void confirmReceiptMovesOrderToEvaluate() {
        // A shipped delivery order's receipt is confirmed from its details; the details close, and
        // the to-be-evaluated screen they start lists the order as completed.
        String id = orderId(true);
        BackendServer.shopPay(id);
        BackendServer.shopShip(id);
        AllOrdersActivity orders = mine(R.id.tv_to_be_delivered, AllOrdersActivity.class);
        OrderDetailsActivity details = details(orders, 0);
        tap(details.findViewById(R.id.Confirm_receipt));
        assertEquals("确定已收货吗?", dialogMessage());
        dialogButton(true);
        waitFor("the receipt", details::isFinishing);
        BeEvaluatedActivity evaluate = next(details, BeEvaluatedActivity.class);
        assertEquals(List.of("已完成"), rows(evaluate));
    }

    @Test
    public void afterSaleDialsTheStore() {
        // The after-sale dialog shows the store's phone number. Confirming it starts an
        // ACTION_DIAL intent with that number as a tel: URI, which opens the dialer rather than
        // placing the call.
        String id = orderId(false);
        BackendServer.shopPay(id);
        OrderDetailsActivity details = details(mine(R.id.tv_to_be_served, AllOrdersActivity.class), 0);
        tap(details.findViewById(R.id.Apply_for_sale));
        assertEquals("010-65001234", dialogMessage());
        dialogButton(true);
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-65001234", dial.getDataString());
    }

    @Test
    public void evaluateOrderThenViewItsReviews() {
        // Backing out of the evaluation shows a confirmation dialog; after dialogButton(true) the
        // evaluation screen is expected to stay open.
        String id = orderId(false);
        BackendServer.shopPay(id);
        BackendServer.shopAccept(id);
        AllOrdersActivity orders = mine(R.id.tv_to_be_served, AllOrdersActivity.class);
        tap(rowAt(orders, 0).findViewById(R.id.Confirm_that_the_service_has_been_made));
        dialogButton(true);
        settle();
        BeEvaluatedActivity evaluate = next(orders, BeEvaluatedActivity.class);
        tap(rowAt(evaluate, 0).findViewById(R.id.Evaluation));
        EvaluationActivity evaluation = next(evaluate, EvaluationActivity.class);
        tap(evaluation.findViewById(R.id.back));
        assertEquals("确认取消发布吗?", dialogMessage());
        dialogButton(true);
        assertFalse(evaluation.isFinishing());
        View item = ((ViewGroup) evaluation.findViewById(R.id.add_commodity)).getChildAt(0);
        // The star bar is measured at its natural size and laid out, so that the touch event at
        // (2, 2) has bounds to hit. That touch writes its rating text into et_content1.
        StarBar stars = (StarBar) item.findViewById(R.id.starBar1);
        stars.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        stars.layout(0, 0, stars.getMeasuredWidth(), stars.getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        assertEquals("非常差", ((android.widget.TextView) item.findViewById(R.id.et_content1)).getText().toString());
        ((android.widget.EditText) item.findViewById(R.id.et_content1)).setText("机油不是原装的");
        type(evaluation, R.id.et_content, "师傅很专业");
        tap(evaluation.findViewById(R.id.Model_management));
        waitFor("the evaluation", evaluation::isFinishing);
        assertEquals("评价成功", toast());
        evaluate = next(evaluation, BeEvaluatedActivity.class);
        assertEquals(List.of("已完成"), rows(evaluate));
        tap(rowAt(evaluate, 0).findViewById(R.id.View_reviews));
        ViewReviewsActivity reviews = next(evaluate, ViewReviewsActivity.class);
        List<String> shown = texts(reviews.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("机油不是原装的") && shown.contains("师傅很专业"));
    }

    @Test
    public void evaluateAnOrderOfServicesAloneWhenTheServerAnswers() throws Exception {
        // Builds the order directly through the API: first a default address, then an order with
        // two service ids and no products.
        login();
        String token = prefs().getString("TOKEN", "");
        String addr = call("POST", "/member/address", token, "{\"name\":\"张三\",\"mobile\":\"13800138000\",\"province\":\"北京市\","
                + "\"city\":\"北京市\",\"region\":\"东城区\",\"addr\":\"建国路1号\",\"def_addr\":\"1\"}").optString("data");
        String id = call("POST", "/order/create", token, "{\"addressId\":\"" + addr + "\",\"shippingId\":1,\"storeId\":\"8\","
                + "\"service\":[{\"serviceId\":\"6\"},{\"serviceId\":\"7\"}]}").optJSONObject("data").optString("orderId");
        BackendServer.shopPay(id);
        BackendServer.shopAccept(id);
        AllOrdersActivity orders = mine(R.id.tv_to_be_served, AllOrdersActivity.class);
        tap(rowAt(orders, 0).findViewById(R.id.Confirm_that_the_service_has_been_made));
        dialogButton(true);
        settle();
        BeEvaluatedActivity evaluate = next(orders, BeEvaluatedActivity.class);
        // The row is taken while the server is up, so after the stop the tap reaches a row that is
        // already loaded, and only the evaluation screen's own loading fails.
        View row = rowAt(evaluate, 0);
        BackendServer.stop();
        tap(row.findViewById(R.id.Evaluation));
        EvaluationActivity offline = next(evaluate, EvaluationActivity.class);
        assertEquals("网络连接不可用!", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
        // Submitting while offline shows the same toast and leaves the screen open.
        tap(offline.findViewById(R.id.Model_management));
        assertEquals("网络连接不可用!", toast());
        assertFalse(offline.isFinishing());
        offline.finish();
        // With the server back, a new evaluation screen opened from the same row can submit.
        host();
        tap(row.findViewById(R.id.Evaluation));
        EvaluationActivity evaluation = next(evaluate, EvaluationActivity.class);
        tap(evaluation.findViewById(R.id.Model_management));
        waitFor("the evaluation", evaluation::isFinishing);
        assertEquals("评价成功", toast());
        evaluate = next(evaluation, BeEvaluatedActivity.class);
        row = rowAt(evaluate, 0);
        // Viewing reviews offline fails the same way: a toast, and no loading dialog left showing.
        BackendServer.stop();
        ShadowToast.reset();
        tap(row.findViewById(R.id.View_reviews));
        next(evaluate, ViewReviewsActivity.class);
        assertEquals("网络连接不可用!", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refundsListAndDetails() {
        // A paid order that is not yet refunded leaves the refund list empty. After shopRefund, a
        // pull-down refresh shows its row with the 368.00 amount.
        String id = orderId(false);
        BackendServer.shopPay(id);
        ToBeReturnedActivity refunds = mine(R.id.tv_returned, ToBeReturnedActivity.class);
        assertEquals(View.VISIBLE, refunds.findViewById(R.id.no_data).getVisibility());
        BackendServer.shopRefund(id);
        ShopTest.pull(refunds.findViewById(R.id.pulllayout), true);
        View row = rowAt(refunds, 0);
        assertEquals(View.VISIBLE, refunds.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.GONE, refunds.findViewById(R.id.no_data).getVisibility());
        List<String> shown = texts(row);
        assertTrue(shown.toString(), shown.contains("退款中") && shown.contains("退款金额 ¥ 368.00"));
        tap(row.findViewById(R.id.see_details));
        RefundDetailsActivity refund = next(refunds, RefundDetailsActivity.class);
        assertEquals("退款中", text(refund, R.id.status));
        assertEquals("¥368.00", text(refund, R.id.Amount_of_money));
        // The same row's see_details opens a new refund details screen, which reads the
        // refund-done status from the server.
        BackendServer.shopRefundDone(id);
        tap(row.findViewById(R.id.see_details));
        assertEquals("已退款", text(next(refunds, RefundDetailsActivity.class), R.id.status));
        // A refresh with the server stopped closes the loading dialog and shows the retry image.
        BackendServer.stop();
        ShopTest.pull(refunds.findViewById(R.id.pulllayout), true);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, refunds.findViewById(R.id.erro).getVisibility());
    }

    @Test
    public void evaluateFromDetailsOnALaterStart() {
        String id = orderId(false);
        BackendServer.shopPay(id);
        BackendServer.shopAccept(id);
        AllOrdersActivity orders = mine(R.id.tv_all_orders, AllOrdersActivity.class);
        OrderDetailsActivity details = details(orders, 0);
        assertEquals("门店已接单", text(details, R.id.order_tracking));
        tap(details.findViewById(R.id.Confirm_that_the_service_has_been_made));
        assertEquals("确认门店已完成服务吗?", dialogMessage());
        dialogButton(true);
        waitFor("the confirmation", details::isFinishing);
        // The to-be-evaluated screen started by the confirmation is finished here, so the
        // evaluation below runs with no such screen open.
        next(details, BeEvaluatedActivity.class).finish();
        BeEvaluatedActivity.newIntance = null; // as after the app's process was ended and started again
        // Completed but not yet evaluated, the details offer Evaluation and hide View_reviews.
        // After evaluating, a new to-be-evaluated screen opens, and fresh details show
        // View_reviews.
        details = details(orders, 0);
        assertEquals("已完成", text(details, R.id.order_tracking));
        assertFalse(shown(details, R.id.View_reviews));
        tap(details.findViewById(R.id.Evaluation));
        EvaluationActivity evaluation = next(details, EvaluationActivity.class);
        tap(evaluation.findViewById(R.id.Model_management));
        waitFor("the evaluation", evaluation::isFinishing);
        assertEquals("评价成功", toast());
        assertEquals(List.of("已完成"), rows(next(evaluation, BeEvaluatedActivity.class)));
        assertTrue(shown(details(orders, 0), R.id.View_reviews));
    }

    /** Places count goods orders as the app's order form sends them (shipping 1: at a store, 3: delivered); returns their ids. */
    static List<String> placeOrders(int count, int shipping) throws Exception {
        // Every caller here runs login() first, and these requests rely on it for the value under
        // TOKEN.
        String token = prefs().getString("TOKEN", "");
        String addrId = call("POST", "/member/address", token,
                new JSONObject().put("name", "李四").put("mobile", "13900001111").put("addr", "中山路1号").toString()).getString("data");
        // One body is built and sent count times, so all the orders share the address, the store
        // and the single product (id 34, quantity 1). serviceId and serviceName are left empty for
        // a goods order.
        JSONObject order = new JSONObject().put("addressId", addrId).put("shippingId", shipping).put("storeId", "8")
                .put("service", new JSONArray().put(new JSONObject().put("serviceId", "").put("serviceName", "")
                        .put("productList", new JSONArray().put(new JSONObject().put("product_id", "34").put("num", 1)))));
        List<String> ids = new ArrayList<>();
        // Each create answer must carry data.orderId; getJSONObject and getString throw
        // JSONException if either is missing, which ends the test.
        for (int i = 0; i < count; i++) ids.add(call("POST", "/order/create", token, order.toString()).getJSONObject("data").getString("orderId"));
        return ids;
    }

    private static int count(Activity orders, int list) {
        RecyclerView rows = (RecyclerView) orders.findViewById(list);
        // A hidden list counts as 0 rows even if its adapter still holds items, so a tab showing
        // no_data or the retry image reads as empty.
        return rows.isShown() ? rows.getAdapter().getItemCount() : 0;
    }

    /** Opens the tab while the server can't be reached: the loading dialog closes and the retry image shows. */
    private static void failedTab(AllOrdersActivity orders, int tab) throws Exception {
        // The tab tap is the request that fails; host() at the end lets the caller's next step
        // reach the server again.
        BackendServer.stop();
        tap(orders.findViewById(tab));
        settle();
        assertFalse("the loading dialog closes", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(orders, R.id.erro));
        host();
    }

    @Test
    public void pendingAndToBeDeliveredTabsAfterFailuresEmptyLoadsAndMorePages() throws Exception {
        // login comes first because the orders are placed through the API with the member's token.
        login();
        AllOrdersActivity orders = mine(R.id.tv_all_orders, AllOrdersActivity.class);
        // The pending tab's first load fails; loading more then has no first page to follow and
        // shows no_data.
        failedTab(orders, R.id.tv_tab1);
        // loading more after the failed first page, then refreshing once orders are there
        ShopTest.pull(orders.findViewById(R.id.pulllayout), false);
        settle();
        assertTrue(shown(orders, R.id.no_data));
        // 22 delivery orders are placed and one is paid, leaving 21 unpaid. The refresh loads a
        // first page of 20, and loading more below adds the 21st.
        BackendServer.shopPay(placeOrders(22, 3).get(0));
        ShopTest.pull(orders.findViewById(R.id.pulllayout), true);
        settle();
        assertEquals(20, count(orders, R.id.recyclerView2));
        assertFalse(shown(orders, R.id.no_data));
        // pulled down, and scrolled before the refresh's answer is handled
        row(orders.findViewById(R.id.recyclerView2), 0);
        // A hand-made pull-down: down at y 200, ten moves of 120 pixels to y 1400, then up. The
        // list is scrolled by 1500 pixels before settle handles the refresh's answer, and the tab
        // must still hold exactly 20 rows.
        View pull = orders.findViewById(R.id.pulllayout);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int i = 1; i <= 10; i++) pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300, 200 + 120 * i, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 300, 1400, 0));
        orders.findViewById(R.id.recyclerView2).scrollBy(0, 1500);
        settle();
        assertEquals(20, count(orders, R.id.recyclerView2));
        ShopTest.pull(orders.findViewById(R.id.pulllayout), false);
        settle();
        assertEquals(21, count(orders, R.id.recyclerView2));
        // an order cancelled from its details reloads the tab from its first page
        OrderDetailsActivity details = details(orders, 0);
        tap(details.findViewById(R.id.cancel_order));
        dialogButton(true);
        waitFor("the cancel", details::isFinishing);
        settle();
        assertEquals(20, count(orders, R.id.recyclerView2));

        // Tab2 holds the one paid delivery order; after a failed open and a failed load-more, it
        // appears only once the refresh succeeds.
        failedTab(orders, R.id.tv_tab2);
        ShopTest.pull(orders.findViewById(R.id.pulllayout), false);
        settle();
        assertTrue(shown(orders, R.id.no_data));
        ShopTest.pull(orders.findViewById(R.id.pulllayout), true);
        assertEquals(List.of("已付款"), rows(orders));
        assertFalse(shown(orders, R.id.no_data));
    }

    /** A request of the member's own to the order API (a receipt or service confirmed, a comment). */
    private static void member(String path, String json) {
        // The order API's success answer carries result "200"; any other value fails the test here
        // rather than at a later screen check.
        assertEquals("200", call("POST", path, prefs().getString("TOKEN", ""), json).optString("result"));
    }

    private static void refresh(Activity screen) {
        // Pulls down and then settles, so the rows read afterwards come from the refresh's answer.
        ShopTest.pull(screen.findViewById(R.id.pulllayout), true);
        settle();
    }

    private static RecyclerView shownList(Activity screen) {
        settle();
        // Settles first, so the list found is the one the current tab shows after its load.
        return (RecyclerView) list(screen.findViewById(R.id.content_layout));
    }

    @Test
    public void orderTabsShowTheRowsThatARefreshBrings() throws Exception {
        // A single store order moves across the tabs only after a refresh. Unpaid, it is in tab0;
        // paid, it is in tab3. Once the store accepts it and the member confirms the service, it
        // shows as completed on the to-be-evaluated screen, and after a comment it is listed under
        // that screen's tab1.
        login();
        AllOrdersActivity orders = mine(R.id.tv_all_orders, AllOrdersActivity.class);
        assertEquals(List.of(), rows(orders));
        String id = placeOrders(1, 1).get(0);
        refresh(orders);
        assertEquals(List.of("待付款"), rows(orders));
        tap(orders.findViewById(R.id.tv_tab3));
        assertEquals(List.of(), rows(orders));
        BackendServer.shopPay(id);
        refresh(orders);
        assertEquals(List.of("已付款"), rows(orders));
        BeEvaluatedActivity evaluate = mine(R.id.tv_be_evaluated, BeEvaluatedActivity.class);
        assertEquals(List.of(), rows(evaluate));
        BackendServer.shopAccept(id);
        member("/order/service-confirm", "{\"order_id\":\"" + id + "\"}");
        refresh(evaluate);
        assertEquals(List.of("已完成"), rows(evaluate));
        tap(evaluate.findViewById(R.id.tv_tab1));
        assertEquals(List.of(), rows(evaluate));
        member("/order/save-comment", "[{\"order_id\":\"" + id + "\",\"content\":\"很好\",\"grade\":5}]");
        refresh(evaluate);
        assertEquals(List.of("已完成"), rows(evaluate));
    }

    @Test
    public void allOrdersReloadFromTheFirstPageAfterACancel() throws Exception {
        login();
        // 21 orders make two pages: 20 at first, and 21 after loading more.
        placeOrders(21, 3);
        AllOrdersActivity orders = mine(R.id.tv_all_orders, AllOrdersActivity.class);
        RecyclerView list = shownList(orders);
        assertEquals(20, list.getAdapter().getItemCount());
        ShopTest.pull(orders.findViewById(R.id.pulllayout), false);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 21);
        // The list is scrolled back to the top so that row 0 is laid out for the tap. After the
        // cancel, the list drops back to a first page of 20 with the cancelled order first.
        list.scrollToPosition(0);
        OrderDetailsActivity details = details(orders, 0);
        tap(details.findViewById(R.id.cancel_order));
        dialogButton(true);
        waitFor("the cancel", details::isFinishing);
        waitFor("the first page again", () -> list.getAdapter().getItemCount() == 20);
        assertEquals("已取消", rows(orders).get(0));
    }

    /** Opens an order tab while the server is down, loads on once it is back, and refreshes while it is down again. */
    private static void failedLoads(Supplier<Activity> open) throws Exception {
        // The screen opens with the server down, so its first load fails and shows the retry
        // image, with the loading dialog closed.
        BackendServer.stop();
        Activity screen = open.get();
        View erro = screen.findViewById(R.id.erro);
        waitFor("the retry image", erro::isShown);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host();
        View pull = screen.findViewById(R.id.pulllayout);
        ShopTest.pull(pull, false); // a later page while the first is missing
        settle();
        // The refresh then brings the first page, 20 of the 21 orders.
        ShopTest.pull(pull, true);
        RecyclerView list = shownList(screen);
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        // The returned row is dropped; the call is made only for its effect on the list before the
        // second failure.
        row(list, 0);
        // A second refresh with the server down must again end on the retry image with no dialog
        // left showing, even though the user scrolls meanwhile.
        BackendServer.stop();
        ShopTest.pull(pull, true);
        list.scrollBy(0, 3000); // the user scrolls the rows the refresh has cleared
        waitFor("the retry image", erro::isShown);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host();
    }

    @Test
    public void orderTabsRecoverFromFailedLoads() throws Exception {
        login();
        // Each of the 21 orders is paid, shipped and confirmed as received, so all are completed
        // and await a comment; both the all-orders and the to-be-evaluated screens go through
        // failedLoads with them.
        List<String> ids = placeOrders(21, 3);
        for (String id : ids) {
            BackendServer.shopPay(id);
            BackendServer.shopShip(id);
            member("/order/rog-confirm", "{\"order_id\":\"" + id + "\"}");
        }
        failedLoads(() -> mine(R.id.tv_all_orders, AllOrdersActivity.class));
        failedLoads(() -> mine(R.id.tv_be_evaluated, BeEvaluatedActivity.class));
        // Once every order has a comment, tab1 of the to-be-evaluated screen shows a first page of
        // 20. A load-more with the server down shows the network toast, and one after host()
        // reaches 21.
        for (String id : ids) member("/order/save-comment", "[{\"order_id\":\"" + id + "\",\"content\":\"很好\",\"grade\":5}]");
        BeEvaluatedActivity evaluated = mine(R.id.tv_be_evaluated, BeEvaluatedActivity.class);
        tap(evaluated.findViewById(R.id.tv_tab1));
        RecyclerView list = shownList(evaluated);
        assertEquals(20, list.getAdapter().getItemCount());
        BackendServer.stop();
        ShopTest.pull(evaluated.findViewById(R.id.pulllayout), false);
        waitFor("the failure", () -> "网络连接不可用!".equals(toast()));
        host();
        ShopTest.pull(evaluated.findViewById(R.id.pulllayout), false);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 21);
    }
}
