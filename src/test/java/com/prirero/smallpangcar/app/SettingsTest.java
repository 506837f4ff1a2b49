/*
 * Robolectric tests for the screens reached from the me tab: shipping addresses, messages, push
 * notifications, washing tickets and settings, all run against BackendServer. Each test logs in or
 * launches through the AppTest base, opens a screen from HomeActivity with open, acts on views by
 * id and checks the UI. Many tests then reopen the screen to show that the server kept the change.
 * Some stop the server, deny permissions, fake the task list or keyguard, or drop the network to
 * reach failure paths. The started-activity queue is shared, and next, started and
 * getNextStartedActivity each take entries from it, so the order of taps and reads matters.
 */
package com.prirero.smallpangcar.app;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirero.smallpangcar.app.activitys.AddAddressActivity;
import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.activitys.LockActivity;
import com.prirero.smallpangcar.app.activitys.LoginActivity;
import com.prirero.smallpangcar.app.activitys.WelcomeActivity;
import com.prirero.smallpangcar.app.activitys.ShippingAddressActivity;

import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.prirero.smallpangcar.app.activitys.OnActivity;
import com.prirero.smallpangcar.app.activitys.SettingsActivity;
import com.prirero.smallpangcar.app.activitys.WashingTicketActivity;
import com.prirero.smallpangcar.app.utils.UpdateService;
import com.prirero.smallpangcar.app.utils.Utils;

import com.prirero.smallpangcar.app.activitys.EventDetailsActivity;
import com.prirero.smallpangcar.app.activitys.NewsActivity;
import com.prirero.smallpangcar.app.activitys.OrderDetailsActivity;
import com.prirero.smallpangcar.app.activitys.RefundDetailsActivity;
import com.prirero.smallpangcar.app.api.BaseApi;

import com.yanzhenjie.permission.PermissionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses, messages, push and settings, from the me tab. */
public class SettingsTest extends AppTest {

    /** Opens a me-tab entry and the screen it starts. */
    private static <T extends Activity> T open(HomeActivity home, int entry, Class<T> type) {
        // As everywhere in this file, pass() is called just before the tap that starts another
        // screen. next then picks up the started screen and expects the given class.
        pass();
        home.findViewById(entry).performClick();
        return next(home, type);
    }

    /** Taps the item with the given text in the last picker dialog's column tagged tag. */
    private static void pick(String tag, String item) {
        // The column is found by tag on the decor view of the most recent dialog, so this must run
        // after the tap that opened the picker.
        ViewGroup column = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag);
        for (int i = 0; i < column.getChildCount(); i++) {
            // Every child of the column is read as a TextView and its text is compared exactly;
            // the first child that matches is tapped, so duplicate items resolve to the earliest
            // one.
            if (((TextView) column.getChildAt(i)).getText().toString().equals(item)) {
                column.getChildAt(i).performClick();
                return;
            }
        }
        // Reaching here means no child had the text, and the test fails naming both the item and
        // the column tag.
        throw new AssertionError(item + " not in " + tag);
    }

    private static void submitPicker() {
        // This also uses the latest dialog, so it submits whatever the three columns currently
        // show. With no pick made, that is the first entries.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewWithTag("submit").performClick();
    }

    /**
     * Fields are filled in form order: name, mobile, region through the three picker columns in
     * turn, then detail. Nothing is saved here; callers tap save themselves, and the same activity
     * is returned for chaining.
     */
    private static AddAddressActivity fillAddress(AddAddressActivity add, String name, String mobile, String detail) {
        type(add, R.id.name, name);
        type(add, R.id.mobile, mobile);
        click(add, R.id.address);
        pick("options1", "安徽省");
        pick("options2", "芜湖市");
        pick("options3", "镜湖区");
        submitPicker();
        type(add, R.id.addr, detail);
        return add;
    }

    private static String rowText(RecyclerView rows, int i, int id) {
        // Reads the text of view id inside row i of the list. The row is looked up through row, so
        // i must be an existing position.
        return ((TextView) row(rows, i).findViewById(id)).getText().toString();
    }

    /** Adds an address through the list's 新增 button and the editor; returns the list's rows. */
    private static RecyclerView addAddress(ShippingAddressActivity list, String name, String detail) {
        pass();
        // Tapping add opens the editor. The title check proves it opened in add mode and not edit
        // mode.
        click(list, R.id.al_new);
        AddAddressActivity add = next(list, AddAddressActivity.class);
        assertEquals("添加收货地址", text(add, R.id.title));
        fillAddress(add, name, "13900001111", detail);
        click(add, R.id.Model_management);
        // The save is asynchronous. The editor finishing is the only sign here that the server
        // accepted it, and settle then lets the list take in the refreshed data.
        waitFor("the address saved", add::isFinishing);
        settle();
        // The RecyclerView is looked up again after the save rather than kept, so callers always
        // read the list as it stands now.
        return (RecyclerView) list.findViewById(R.id.recyclerView);
    }

    @Test
    public void addEditAndDeleteAnAddress() {
        HomeActivity home = login();
        ShippingAddressActivity list = open(home, R.id.tv_address, ShippingAddressActivity.class);
        assertEquals("管理收货地址", text(list, R.id.title));
        // Before any address exists, the empty view is visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data).getVisibility());
        RecyclerView rows = addAddress(list, "李四", "中山路1号");
        assertEquals(1, rows.getAdapter().getItemCount());
        // A row joins province, city, district and detail into one string with no separators, for
        // example the three picked names followed by the street.
        assertEquals("安徽省芜湖市镜湖区中山路1号", rowText(rows, 0, R.id.address));
        rows = addAddress(list, "王五", "解放路2号");
        assertEquals(2, rows.getAdapter().getItemCount());

        pass();
        // Row 1 is the second address added; its edit button opens the same editor, now in edit
        // mode and filled from that row.
        row(rows, 1).findViewById(R.id.edit).performClick();
        AddAddressActivity edit = next(list, AddAddressActivity.class);
        assertEquals("编辑收货地址", text(edit, R.id.title));
        assertEquals("王五", text(edit, R.id.name));
        // In the editor the region field shows only the three picked names, without the detail.
        assertEquals("安徽省芜湖市镜湖区", text(edit, R.id.address));
        assertEquals("解放路2号", text(edit, R.id.addr));
        type(edit, R.id.name, "王小五");
        click(edit, R.id.address);
        // Picking a new city and district replaces the whole region; the name is changed too,
        // while the detail is left as it was.
        pick("options1", "安徽省");
        pick("options2", "合肥市");
        pick("options3", "蜀山区");
        submitPicker();
        click(edit, R.id.Model_management);
        waitFor("the edit saved", edit::isFinishing);
        settle();
        rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        assertEquals("王小五", rowText(rows, 1, R.id.name));
        assertEquals("安徽省合肥市蜀山区解放路2号", rowText(rows, 1, R.id.address));

        pass();
        // Deleting row 0 asks for confirmation first. Accepting leaves one row, and that row is
        // the edited address.
        row(rows, 0).findViewById(R.id.delete).performClick();
        assertEquals("是否删除该收货地址!", dialogMessage());
        dialogButton(true);
        settle();
        rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("王小五", rowText(rows, 0, R.id.name));

        // the server kept the change: the list opened again shows it
        ShippingAddressActivity again = open(home, R.id.tv_address, ShippingAddressActivity.class);
        // The reopened list is built from a new load, so its single row proves the server stored
        // both the edit and the delete.
        RecyclerView fresh = (RecyclerView) again.findViewById(R.id.recyclerView);
        assertEquals(1, fresh.getAdapter().getItemCount());
        assertEquals("安徽省合肥市蜀山区解放路2号", rowText(fresh, 0, R.id.address));
    }

    @Test
    public void addressListWhenTheServerFailsOrTheScreenClosesAtOnce() throws Exception {
        HomeActivity home = login();
        // The server is stopped after login, so the list's first load fails. The error view
        // appears and the loading dialog is no longer showing.
        BackendServer.stop();
        ShippingAddressActivity list = open(home, R.id.tv_address, ShippingAddressActivity.class);
        waitFor("the error view", () -> list.findViewById(R.id.erro).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // closed before the answer: nothing comes back to the closed screen
        host();
        pass();
        home.findViewById(R.id.tv_address).performClick();
        // The list started by the tap is built from its intent, created and destroyed straight
        // away. settle then runs whatever answer was pending.
        ActivityController<ShippingAddressActivity> closed = Robolectric.buildActivity(ShippingAddressActivity.class, shadowOf(home).getNextStartedActivity()).create();
        closed.destroy();
        settle();
        // A null adapter shows that the late answer never reached the destroyed screen's list.
        assertNull(((RecyclerView) closed.get().findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void savingAnAddressWhileTheServerIsDownSaysSo() {
        HomeActivity home = login();
        ShippingAddressActivity list = open(home, R.id.tv_address, ShippingAddressActivity.class);
        // One address is saved while the server is up, so the later edit has a row to open.
        RecyclerView rows = addAddress(list, "李四", "中山路1号");
        pass();
        click(list, R.id.al_new);
        AddAddressActivity add = next(list, AddAddressActivity.class);
        fillAddress(add, "王五", "13900002222", "解放路2号");
        // The server is stopped only after the form is filled, so it is the save request that
        // fails and not the loading of the editor.
        BackendServer.stop();
        click(add, R.id.Model_management);
        failedWithDialogClosed("the failure");
        assertFalse(add.isFinishing());
        // Toasts are reset between the two failures, so the second check starts from an empty
        // toast list.
        ShadowToast.reset();
        pass();
        row(rows, 0).findViewById(R.id.edit).performClick();
        AddAddressActivity edit = next(list, AddAddressActivity.class);
        // Saving the unchanged edit form fails the same way, and the editor stays open.
        click(edit, R.id.Model_management);
        failedWithDialogClosed("the failure");
        assertFalse(edit.isFinishing());
    }

    @Test
    public void addressFormAsksForEachFieldAndTheLastAddressStays() {
        HomeActivity home = login();
        ShippingAddressActivity list = open(home, R.id.tv_address, ShippingAddressActivity.class);
        pass();
        click(list, R.id.al_new);
        AddAddressActivity add = next(list, AddAddressActivity.class);
        // Each tap on save reports the first empty field, in order: name, contact, region, detail.
        // The screen stays open throughout.
        click(add, R.id.Model_management);
        assertEquals("请填写姓名!", toast());
        // Seven characters are typed but only five remain, which shows the name field is limited
        // to five characters.
        type(add, R.id.name, "李四四四四四四");
        assertEquals("李四四四四", text(add, R.id.name));
        click(add, R.id.Model_management);
        assertEquals("请填写联系方式!", toast());
        type(add, R.id.mobile, "13900001111");
        click(add, R.id.Model_management);
        assertEquals("请填写所在地区!", toast());
        click(add, R.id.address);
        // Submitting the picker without picking anything takes the entry each column starts on,
        // and the test expects those three names.
        submitPicker();
        assertEquals("安徽省合肥市瑶海区", text(add, R.id.address));
        click(add, R.id.Model_management);
        assertEquals("请填写详细地址!", toast());
        assertTrue(!add.isFinishing());
        type(add, R.id.addr, "长江路9号");
        click(add, R.id.Model_management);
        waitFor("the address saved", add::isFinishing);
        settle();

        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        pass();
        // The list holds a single address. The confirmation is still accepted, but the delete is
        // refused with a toast, and the row count stays at one.
        row(rows, 0).findViewById(R.id.delete).performClick();
        dialogButton(true);
        settle();
        assertEquals("最后一个收货地址不可以删除哦!", toast());
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void setAndUnsetTheDefaultAddress() {
        HomeActivity home = login();
        ShippingAddressActivity list = open(home, R.id.tv_address, ShippingAddressActivity.class);
        addAddress(list, "李四", "中山路1号");
        // The first address saved became the default, which is why the stored contact name matches
        // it.
        RecyclerView rows = addAddress(list, "王五", "解放路2号");
        // the first address became the default; the contact follows the default row
        assertEquals("李四", prefs().getString("Contact_name", ""));

        pass();
        // Tapping default on row 1 writes the contact name at once, before settle runs. The later
        // offline test relies on the same order.
        row(rows, 1).findViewById(R.id.defaults).performClick();
        assertEquals("王五", prefs().getString("Contact_name", ""));
        settle();
        rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The default row's label is coloured with colorhead and every other row with black, and
        // this is how the tests spot the default.
        assertEquals(colour(list, R.color.colorhead), ((TextView) row(rows, 1).findViewById(R.id.textview)).getCurrentTextColor());
        assertEquals(colour(list, R.color.black), ((TextView) row(rows, 0).findViewById(R.id.textview)).getCurrentTextColor());

        pass();
        // Tapping default on the row that already is the default clears it, and both labels turn
        // black.
        row(rows, 1).findViewById(R.id.defaults).performClick();
        settle();
        rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        assertEquals(colour(list, R.color.black), ((TextView) row(rows, 1).findViewById(R.id.textview)).getCurrentTextColor());
        assertEquals(colour(list, R.color.black), ((TextView) row(rows, 0).findViewById(R.id.textview)).getCurrentTextColor());

        // opened again from the me tab, the server's state shows: no default now
        ShippingAddressActivity again = open(home, R.id.tv_address, ShippingAddressActivity.class);
        RecyclerView fresh = (RecyclerView) again.findViewById(R.id.recyclerView);
        // The list's resources resolve the colour. They are the app's own resources, so they serve
        // just as well for the reopened screen.
        assertEquals(colour(list, R.color.black), ((TextView) row(fresh, 1).findViewById(R.id.textview)).getCurrentTextColor());
    }

    /** Places a goods order for the logged-in member as the app's order form sends it; returns its id. */
    private static String placeOrder(HomeActivity home) throws Exception {
        // An address is added through the UI first, because the order needs an addr_id that the
        // server has issued.
        ShippingAddressActivity list = open(home, R.id.tv_address, ShippingAddressActivity.class);
        addAddress(list, "李四", "中山路1号");
        String token = prefs().getString("TOKEN", "");
        // The token saved at login is used directly. The id of the first address comes from the
        // data array of the address listing.
        String addrId = call("GET", "/member/address", token, "{}").getJSONArray("data").getJSONObject(0).getString("addr_id");
        // The order body names the address, shippingId 3 and one service with empty id and name,
        // holding product 34 with quantity 1. The returned id comes from data.orderId.
        JSONObject order = new JSONObject().put("addressId", addrId).put("shippingId", 3).put("name", "李四").put("mobile", "13900001111")
                .put("service", new JSONArray().put(new JSONObject().put("serviceId", "").put("serviceName", "")
                        .put("productList", new JSONArray().put(new JSONObject().put("product_id", "34").put("num", 1)))));
        return call("POST", "/order/create", token, order.toString()).getJSONObject("data").getString("orderId");
    }

    private static RecyclerView messages(NewsActivity news) {
        // settle comes first so that a tab switch just made has taken effect before the shown tab
        // is looked up.
        settle();
        for (android.support.v4.app.Fragment tab : news.getSupportFragmentManager().getFragments()) {
            // The shown tab is the first fragment that is not hidden, and its list is returned. If
            // every fragment is hidden, the test fails.
            if (!tab.isHidden()) return (RecyclerView) tab.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no tab shown");
    }

    private static String title(RecyclerView rows, int i) {
        return rowText(rows, i, R.id.textView1);
    }

    private static boolean read(RecyclerView rows, int i) {
        // A row counts as read when its title is drawn in actionsheet_gray; any other colour means
        // unread.
        return ((TextView) row(rows, i).findViewById(R.id.textView1)).getCurrentTextColor()
                == rows.getResources().getColor(R.color.actionsheet_gray);
    }

    @Test
    public void readMessagesAndOpenTheirTargets() throws Exception {
        HomeActivity home = login();
        // Placing, paying and refunding an order, together with the welcome message, gives three
        // system messages, newest first.
        String orderId = placeOrder(home);
        BackendServer.shopPay(orderId);
        BackendServer.shopRefund(orderId);
        NewsActivity news = open(home, R.id.rl_message, NewsActivity.class);
        assertEquals("消息", text(news, R.id.title));
        RecyclerView rows = messages(news);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("退款申请已受理", title(rows, 0));
        assertEquals("订单支付成功", title(rows, 1));
        assertEquals("欢迎加入小庞养车", title(rows, 2));
        assertFalse(read(rows, 1));
        assertEquals(View.VISIBLE, news.findViewById(R.id.image_unread).getVisibility());

        // Tapping a row marks it read straight away and then opens its target screen; for the
        // payment message that is the order details.
        row(rows, 1).performClick();
        assertTrue(read(rows, 1));
        OrderDetailsActivity order = next(news, OrderDetailsActivity.class);
        assertEquals("订单详情", text(order, R.id.title));
        // The details page has to show the contact name of the order's address; the full list of
        // texts is the failure message.
        assertTrue(texts(order.getWindow().getDecorView()).toString(), texts(order.getWindow().getDecorView()).contains("姓名:李四"));
        row(rows, 0).performClick();
        RefundDetailsActivity refund = next(news, RefundDetailsActivity.class);
        assertEquals("退货/退款详情", text(refund, R.id.title));
        assertTrue(texts(refund.getWindow().getDecorView()).toString(), texts(refund.getWindow().getDecorView()).contains("美孚1号 全合成机油"));
        // Once the last unread system message is opened, the unread marker on the system tab is
        // hidden.
        row(rows, 2).performClick();
        assertEquals(View.GONE, news.findViewById(R.id.image_unread).getVisibility());

        // The activity tab has two events and its own unread marker. Opening event 1 loads its
        // page in the WebView.
        click(news, R.id.rl_activity);
        RecyclerView events = messages(news);
        assertEquals(2, events.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, news.findViewById(R.id.image_unread1).getVisibility());
        row(events, 1).performClick();
        EventDetailsActivity event = next(news, EventDetailsActivity.class);
        assertEquals("https://www.carservice.example/svc/resources/event.html?id=1",
                shadowOf((WebView) event.findViewById(R.id.webview)).getLastLoadedUrl());

        // read ones stay read when the messages are opened again
        news.finish();
        NewsActivity again = open(home, R.id.rl_message, NewsActivity.class);
        RecyclerView fresh = messages(again);
        // After reopening, all three system messages read as read, and only the event that was
        // opened is read in the activity tab. This shows the read state comes from the server.
        assertTrue(read(fresh, 0) && read(fresh, 1) && read(fresh, 2));
        click(again, R.id.rl_activity);
        RecyclerView freshEvents = messages(again);
        assertFalse(read(freshEvents, 0));
        assertTrue(read(freshEvents, 1));
    }

    private static void menu(NewsActivity news, int item) {
        // Opens the screen's menu from the news button and taps the given item in the popup it
        // shows.
        click(news, R.id.news);
        popup().findViewById(item).performClick();
    }

    @Test
    public void clearMessages() {
        HomeActivity home = login();
        NewsActivity news = open(home, R.id.rl_message, NewsActivity.class);
        click(news, R.id.rl_activity);
        RecyclerView events = messages(news);
        assertEquals(View.VISIBLE, news.findViewById(R.id.image_unread1).getVisibility());
        // Mark-all-read asks for confirmation. Accepting turns both events gray and hides the
        // activity tab's marker.
        menu(news, R.id.All_Set_to_read);
        assertEquals("是否将活动消息全部设为已读!", dialogMessage());
        dialogButton(true);
        assertTrue(read(events, 0) && read(events, 1));
        assertEquals(View.GONE, news.findViewById(R.id.image_unread1).getVisibility());

        ViewGroup first = (ViewGroup) row(events, 0);
        // The row's delete button is its last child, and its label is checked before it is tapped.
        TextView delete = (TextView) first.getChildAt(first.getChildCount() - 1);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        settle();
        assertEquals(1, events.getAdapter().getItemCount());
        // After row 0 is deleted, the other event moves up to position 0.
        assertEquals("机油保养季", title(events, 0));

        click(news, R.id.rl_system);
        // Delete-all on the system tab is confirmed and empties it. The same action on the
        // activity tab is declined, so its one row stays.
        menu(news, R.id.delete_all);
        assertEquals("是否删除全部系统消息!", dialogMessage());
        dialogButton(true);
        settle();
        assertEquals(0, messages(news).getAdapter().getItemCount());
        click(news, R.id.rl_activity);
        menu(news, R.id.delete_all);
        assertEquals("是否删除全部活动消息!", dialogMessage());
        dialogButton(false);
        assertEquals(1, messages(news).getAdapter().getItemCount());

        // the server's state: opened again, the system tab is empty and one activity message is left
        news.finish();
        NewsActivity again = open(home, R.id.rl_message, NewsActivity.class);
        assertEquals(0, messages(again).getAdapter().getItemCount());
        // The first fragment is the system tab, and its empty view shows once there are no
        // messages.
        assertEquals(View.VISIBLE, again.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.no_data).getVisibility());
        click(again, R.id.rl_activity);
        assertEquals(1, messages(again).getAdapter().getItemCount());

        // recreated (the screen turned), it shows the tab it showed, each tab once
        ActivityController<NewsActivity> turning = Robolectric.buildActivity(NewsActivity.class, again.getIntent()).setup();
        click(turning.get(), R.id.rl_activity);
        assertEquals(1, messages(turning.get()).getAdapter().getItemCount());
        turning.recreate();
        NewsActivity turned = turning.get();
        ViewGroup tabs = (ViewGroup) turned.findViewById(R.id.content_layout);
        // After recreation the tab container holds exactly two children, so the fragments brought
        // back were not added a second time.
        assertEquals(2, tabs.getChildCount());
        assertEquals(1, messages(turned).getAdapter().getItemCount());
        click(turned, R.id.rl_system);
        assertEquals(0, messages(turned).getAdapter().getItemCount());
        // Switching to system shows it and hides child 1, the activity tab.
        assertEquals(View.GONE, tabs.getChildAt(1).getVisibility());
    }

    /** Taps the delete buttons of the first two rows, the second before the first one's answer is handled; the answers come in that order. */
    private static void deleteTwo(RecyclerView rows) throws InterruptedException {
        ViewGroup first = (ViewGroup) row(rows, 0), second = (ViewGroup) row(rows, 1);
        // Tapping the last child of a row is the delete button, as in clearMessages.
        first.getChildAt(first.getChildCount() - 1).performClick();
        // The sleeps take real time without running the main looper. The first request goes out
        // before the second tap, and neither answer is handled until settle.
        Thread.sleep(300);
        second.getChildAt(second.getChildCount() - 1).performClick();
        Thread.sleep(300);
        settle();
    }

    @Test
    public void messagesWithoutTheStoragePermissionAndWhenTheServerFails() throws Exception {
        HomeActivity home = login();
        // One order is placed and paid, so the system tab holds the payment message and the
        // welcome message.
        BackendServer.shopPay(OrdersTest.placeOrders(1, 3).get(0));
        // With both storage permissions denied, the messages screen starts PermissionActivity but
        // still loads the messages.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewsActivity news = open(home, R.id.rl_message, NewsActivity.class);
        assertEquals(PermissionActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        RecyclerView rows = messages(news);
        menu(news, R.id.All_Set_to_read);
        dialogButton(true);
        assertTrue(read(rows, 0) && read(rows, 1));
        // The server is stopped after everything is marked read, so deleting a single row fails
        // with the network toast.
        BackendServer.stop();
        ShadowToast.reset();
        ViewGroup first = (ViewGroup) row(rows, 0);
        first.getChildAt(first.getChildCount() - 1).performClick();
        settle();
        assertEquals("网络连接不可用!", toast());
        host();
        // After host(), both rows in each tab are deleted with overlapping requests, and each list
        // ends up empty.
        deleteTwo(rows);
        assertEquals(0, rows.getAdapter().getItemCount());
        click(news, R.id.rl_activity);
        RecyclerView events = messages(news);
        deleteTwo(events);
        assertEquals(0, events.getAdapter().getItemCount());

        // opened while the server can't be reached: the loading dialog closes and the retry image shows
        news.finish();
        BackendServer.stop();
        NewsActivity again = open(home, R.id.rl_message, NewsActivity.class);
        click(again, R.id.rl_activity);
        settle();
        // With the server down, every tab fragment shows its error view, and the loop below checks
        // that no shown dialog is still open.
        for (android.support.v4.app.Fragment tab : again.getSupportFragmentManager().getFragments()) {
            assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.erro).getVisibility());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse("the loading dialogs close", dialog.isShowing());
    }

    /** What the push service sends when the user taps a notification. */
    private static void push(String action, String orderId, String itemId) throws Exception {
        // The broadcast is aimed at the app's own package so that the receiver gets it. The extra
        // holds type 0, the order id and the item id as a JSON string.
        Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("type", "0").put("order_id", orderId).put("item_id", itemId).toString());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper runs the receiver before the caller reads the started activities.
        ShadowLooper.idleMainLooper();
    }

    private static Intent started() {
        // Each call takes one entry from the application's queue of started activities, and null
        // means none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The app's task as the system lists it, or none when the app is not running. */
    private static void running(boolean running) {
        // Fakes the task list the receiver sees. Running gives one task whose top and base
        // activity are both HomeActivity; not running gives an empty list.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (running) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class);
            tasks.add(task);
        }
        shadowOf(am).setTasks(tasks);
    }

    @Test
    public void openingAPushOpensItsOrderOrRefund() throws Exception {
        HomeActivity home = login();
        String orderId = placeOrder(home);
        BackendServer.shopPay(orderId);
        while (started() != null) ;

        running(true);
        // While the app runs, opening a payment push starts the order details directly.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, orderId, "");
        Intent open = started();
        assertEquals(OrderDetailsActivity.class.getName(), open.getComponent().getClassName());
        OrderDetailsActivity order = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
        settle();
        // The details page loaded from the server and shows the order as paid.
        assertTrue(texts(order.getWindow().getDecorView()).contains("已付款"));

        BackendServer.shopRefund(orderId);
        // The refund message's item_id is read from the first entry of group 0 of the message
        // listing, inside its push_json.
        String itemId = call("GET", "/message", prefs().getString("TOKEN", ""), "{}")
                .getJSONObject("data").getJSONArray("0").getJSONObject(0).getJSONObject("push_json").getString("item_id");
        // With an empty order id and an item id, the push opens the refund details.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", itemId);
        RefundDetailsActivity refund = Robolectric.buildActivity(RefundDetailsActivity.class, started()).setup().get();
        settle();
        assertTrue(texts(refund.getWindow().getDecorView()).contains("美孚1号 全合成机油"));
        // a refund push that names no order at all
        Intent refundOnly = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // This extra has no type and no order_id at all, but the refund screen still starts with
        // the item id passed on.
        RuntimeEnvironment.getApplication().sendBroadcast(refundOnly.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("item_id", itemId).toString()));
        ShadowLooper.idleMainLooper();
        Intent opened = started();
        assertNotNull("the refund opens", opened);
        assertEquals(itemId, opened.getStringExtra("item_id"));

        // not running: the launcher's start first, the order three seconds later
        running(false);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, orderId, "");
        Intent launch = started();
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        // The delayed start comes after the broadcast has returned, so waitFor polls the queue;
        // the array holds the found intent because a lambda can only capture effectively final
        // locals.
        final Intent[] later = new Intent[1];
        waitFor("the order after the launch", () -> (later[0] = started()) != null);
        assertEquals(OrderDetailsActivity.class.getName(), later[0].getComponent().getClassName());
        assertEquals(orderId, later[0].getStringExtra("order_id"));

        // locked: the lock page shows
        KeyguardManager km = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode makes the keyguard report a locked screen.
        shadowOf(km).setinRestrictedInputMode(true);
        running(true);
        // A push that is only received, not opened, starts the lock page while the screen is
        // locked. It carries FLAG_ACTIVITY_NEW_TASK because it starts outside any activity.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, orderId, "");
        Intent lock = started();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // a push with no extra message while locked: no lock page, and no crash
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "r1"));
        ShadowLooper.idleMainLooper();
        assertNull(started());
        // Building the lock page from that intent shows it sets up without failing.
        Robolectric.buildActivity(LockActivity.class, lock).setup();
    }

    @Test
    public void washingTicketsUnusedAndUsed() {
        HomeActivity home = login();
        WashingTicketActivity tickets = open(home, R.id.tv_washing_ticket, WashingTicketActivity.class);
        settle();
        assertEquals("洗车券", text(tickets, R.id.title));
        // The tab labels carry the counts from the server: two unused tickets and one used.
        assertEquals("未使用(2)", text(tickets, R.id.tv_Unused));
        assertEquals("使用记录(1)", text(tickets, R.id.tv_Use_record));
        RecyclerView unused = (RecyclerView) tickets.findViewById(R.id.recyclerView);
        assertEquals(2, unused.getAdapter().getItemCount());
        // The second text in a ticket row begins with the ticket code prefix; the row's texts are
        // the failure message.
        assertTrue(texts(row(unused, 0)).toString(), texts(row(unused, 0)).get(1).startsWith("券码:XC"));
        click(tickets, R.id.rl_Use_record);
        settle();
        // After the switch, fragment 1 is the usage record tab.
        View used = tickets.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView usedRows = (RecyclerView) used.findViewById(R.id.recyclerView);
        assertEquals(1, usedRows.getAdapter().getItemCount());
        assertTrue(texts(row(usedRows, 0)).get(1).startsWith("券码:XC"));
    }

    private static SettingsActivity settings(HomeActivity home) {
        return open(home, R.id.tv_settings, SettingsActivity.class);
    }

    @Test
    public void pushNotificationsOffAndOn() {
        // This test starts with launch() and a tap on the user view, not with login(), before
        // settings is opened.
        HomeActivity home = launch();
        click(home, R.id.user);
        settle();
        SettingsActivity settings = settings(home);
        CompoundButton push = (CompoundButton) settings.findViewById(R.id.mCheckSwithcButton);
        // Push starts switched on. Turning it off stores the string false under mFlag and stops
        // push.
        assertTrue(push.isChecked());
        push.performClick();
        assertEquals("false", prefs().getString("mFlag", ""));
        assertTrue(JPushInterface.isPushStopped(settings));
        settings.finish();
        // On reopening, the switch state is read back as off. Turning it on again stores true and
        // resumes push.
        settings = settings(home);
        push = (CompoundButton) settings.findViewById(R.id.mCheckSwithcButton);
        assertFalse(push.isChecked());
        push.performClick();
        assertEquals("true", prefs().getString("mFlag", ""));
        assertFalse(JPushInterface.isPushStopped(settings));
    }

    @Test
    public void clearTheCache() throws Exception {
        HomeActivity home = launch();
        click(home, R.id.user);
        settle();
        try (FileOutputStream out = new FileOutputStream(new File(home.getCacheDir(), "image_cache"))) {
            // A 1,048,576-byte file in the cache directory is shown as 1.00MB, that is bytes
            // divided by 1024 twice with two decimals.
            out.write(new byte[1024 * 1024]);
        }
        SettingsActivity settings = settings(home);
        assertEquals("1.00MB", text(settings, R.id.tv_delete));
        pass();
        click(settings, R.id.clear_cache);
        assertEquals("是否清除缓存!", dialogMessage());
        // Declining the confirmation leaves the cache and its size as they were.
        dialogButton(false);
        assertEquals("1.00MB", text(settings, R.id.tv_delete));
        pass();
        click(settings, R.id.clear_cache);
        dialogButton(true);
        // Accepting removes the file. The label then reads 0MB without decimals, and a toast
        // confirms it.
        assertEquals("0MB", text(settings, R.id.tv_delete));
        assertEquals("清除完成!", toast());
        assertFalse(new File(home.getCacheDir(), "image_cache").exists());
        settings.finish();
        // A fresh settings screen measures the size again and still finds 0MB.
        assertEquals("0MB", text(settings(home), R.id.tv_delete));
    }

    @Test
    public void checkForAnUpdateAndDownloadIt() throws Exception {
        // A device's external storage stays where it is; Robolectric gives each test a new one, while
        // Utils.SDPATH keeps the one of the test that first loaded Utils.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Utils.SDPATH));
        HomeActivity home = launch();
        click(home, R.id.user);
        settle();
        SettingsActivity settings = settings(home);
        // The version label shows the app's version. The update marker is visible because the
        // server offers a newer version.
        assertEquals("当前版本 v 1.0 ", text(settings, R.id.tv_version));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.image_updata).getVisibility());
        pass();
        click(settings, R.id.Check_for_updates);
        assertEquals("是否下载新版本!", dialogMessage());
        dialogButton(true);
        assertEquals("正在后台下载!", toast());
        // Confirming starts UpdateService with the app name, which the service uses as the file
        // name of the download.
        Intent download = shadowOf(settings).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals("小庞养车", download.getStringExtra("Key_App_Name"));
        // The started service is built and given startId 1 by hand, because the test does not run
        // services just because they were started.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        File apk = new File(Utils.getSavePath() + "小庞养车.apk");
        // The download runs asynchronously. The file appears first, and the installer's start
        // follows later.
        waitFor("the download", apk::exists);
        waitFor("the installer", () -> {
            // peek leaves the intent in the queue, so started() below can take it.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = started();
        // The installer intent has the APK MIME type and points at the downloaded file, which must
        // not be empty.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void upToDateWhenTheServerHasNoNewerVersion() {
        // The server publishes version 1, which is not newer than the app. The marker is hidden,
        // the dialog says the app is up to date, and no service starts.
        BackendServer.publishVersion("1");
        HomeActivity home = launch();
        click(home, R.id.user);
        settle();
        SettingsActivity settings = settings(home);
        assertEquals(View.GONE, settings.findViewById(R.id.image_updata).getVisibility());
        pass();
        click(settings, R.id.Check_for_updates);
        assertEquals("已是最新版本!", dialogMessage());
        dialogButton(true);
        assertTrue(shadowOf(settings).getNextStartedService() == null);
    }

    @Test
    public void aboutShowsTheServersText() {
        HomeActivity home = launch();
        click(home, R.id.user);
        settle();
        SettingsActivity settings = settings(home);
        pass();
        click(settings, R.id.on);
        OnActivity about = next(settings, OnActivity.class);
        assertEquals("关于", text(about, R.id.title));
        // The about text comes from the server, so only its opening words are checked.
        assertTrue(text(about, R.id.tv_content).startsWith("小庞养车是一家为车主提供保养"));
        click(about, R.id.back);
        assertTrue(about.isFinishing());
    }

    private static void offline() {
        // A null active network makes the connectivity check report no network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineTheScreensSayTheNetworkIsUnavailable() {
        HomeActivity home = login();
        ShippingAddressActivity list = open(home, R.id.tv_address, ShippingAddressActivity.class);
        addAddress(list, "李四", "中山路1号");
        RecyclerView rows = addAddress(list, "王五", "解放路2号");
        pass();
        click(list, R.id.al_new);
        AddAddressActivity add = next(list, AddAddressActivity.class);
        fillAddress(add, "赵六", "13900002222", "人民路3号");
        // The editor and the message screen are opened while still online, so they hold loaded
        // data before the network goes.
        NewsActivity news = open(home, R.id.rl_message, NewsActivity.class);
        offline();

        // Each action below is stopped by the network check with the same toast, and the screen
        // state stays as it was.
        click(add, R.id.Model_management);
        assertEquals("网络连接不可用!", toast());
        assertFalse(add.isFinishing());
        pass();
        row(rows, 1).findViewById(R.id.defaults).performClick();
        assertEquals("网络连接不可用!", toast());
        // the contact is written before the network check
        assertEquals("王五", prefs().getString("Contact_name", ""));
        pass();
        row(rows, 0).findViewById(R.id.delete).performClick();
        dialogButton(true);
        assertEquals("网络连接不可用!", toast());
        // The refused delete leaves both addresses in the list.
        assertEquals(2, rows.getAdapter().getItemCount());

        menu(news, R.id.delete_all);
        dialogButton(true);
        assertEquals("网络连接不可用!", toast());
        // The system tab keeps its single message after a refused delete-all, and deleting that
        // row is refused too.
        assertEquals(1, messages(news).getAdapter().getItemCount());
        ShadowToast.reset();
        ViewGroup first = (ViewGroup) row(messages(news), 0);
        first.getChildAt(first.getChildCount() - 1).performClick();
        assertEquals("网络连接不可用!", toast());

        pass();
        // Opening the ticket screen offline gives the toast at once, and the unused tab label
        // shows no count.
        home.findViewById(R.id.tv_washing_ticket).performClick();
        WashingTicketActivity tickets = next(home, WashingTicketActivity.class);
        assertEquals("网络连接不可用!", toast());
        assertEquals("未使用", text(tickets, R.id.tv_Unused));
    }

    private static int colour(Activity activity, int id) {
        // Resolves a colour resource to the int that getCurrentTextColor returns, so the two can
        // be compared directly.
        return activity.getResources().getColor(id);
    }
}
