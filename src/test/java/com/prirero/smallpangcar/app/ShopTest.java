/*
 * Robolectric tests that drive the shop from the home feed through a store's service list, the
 * order form, the contact and car pickers and the cashier, checking totals on screen and the
 * orders the local backend records. Each test builds its state with the path helpers: member()
 * logs in and adds a car, services() opens the first store's service list, checkout() ticks two
 * services and opens the order form, and submitted() fills that form and opens the cashier. The
 * row helpers bind list rows off screen, so a test can reach rows that are not laid out, or rebind
 * a reused holder for another row.
 */
package com.prirero.smallpangcar.app;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirero.smallpangcar.app.activitys.AddContactActivity;
import com.prirero.smallpangcar.app.activitys.AllOrdersActivity;
import com.prirero.smallpangcar.app.activitys.CarsAddActivity;
import com.prirero.smallpangcar.app.activitys.ChooseAModelActivity;
import com.prirero.smallpangcar.app.activitys.CitySelectorActivity;
import com.prirero.smallpangcar.app.activitys.GoodsActivity;
import com.prirero.smallpangcar.app.activitys.GoodsDetailsActivity;
import com.prirero.smallpangcar.app.activitys.GoodsShowActivity;
import com.prirero.smallpangcar.app.activitys.StoreSelectActivity;
import com.prirero.smallpangcar.app.activitys.CarsAddSecondActivity;
import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.activitys.LoginActivity;
import com.prirero.smallpangcar.app.activitys.EditContactActivity;
import com.prirero.smallpangcar.app.activitys.OrderPaymentActivity;
import com.prirero.smallpangcar.app.activitys.OrderSubmitActivity;
import com.prirero.smallpangcar.app.activitys.ServiceGoodsActivity;
import com.prirero.smallpangcar.app.activitys.ServiceInformationActivity;
import com.prirero.smallpangcar.app.activitys.StoresDetailsActivity;
import com.prirero.smallpangcar.app.adapter.ServiceInformationRecyclerViewAdapter;
import com.prirero.smallpangcar.app.adapter.ServiceProductListViewAdapter;
import com.prirero.smallpangcar.app.adapter.ServiceProductSecondListViewAdapter;
import com.prirero.smallpangcar.app.bean.ContactInformation;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.ServiceContent;
import com.prirero.smallpangcar.app.view.webview.JavaScriptInterface;

import org.json.JSONObject;
import org.junit.Test;
import cn.beecloud.BCPay;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Services, goods, checkout and payment. */
public class ShopTest extends AppTest {

    /**
     * Totals are traced from the asserted values: the list opens at 368.00, ticking 更换机滤 adds 45
     * (413.00), and ticking 精致洗车 adds 30 (443.00). The second half starts the app again without
     * member(), so the car on the order form must come from what the first run saved.
     */
    @Test
    public void picksServicesAtAStoreAndSeesThePrice() {
        ServiceInformationActivity services = services(member());
        assertEquals("一汽-大众 大众 速腾", text(services, R.id.title));
        assertEquals("合计：￥368.00", text(services, R.id.total_price));
        assertNotNull(find("机油参考用量4L"));
        RecyclerView list = (RecyclerView) services.findViewById(R.id.asi_recyclerview);
        tap(inList(list, R.id.sil_ll, "更换机滤"));
        assertEquals("合计：￥413.00", text(services, R.id.total_price));
        tap(inList(list, R.id.sil_tt_ll, "精致洗车"));
        assertEquals("合计：￥443.00", text(services, R.id.total_price));
        tap(services.findViewById(R.id.btn_pay));
        OrderSubmitActivity order = next(services, OrderSubmitActivity.class);
        assertEquals("小庞养车 朝阳旗舰店", text(order, R.id.service_store).trim());
        assertEquals("2018款 1.4T 手动舒适型", text(order, R.id.service_car));
        assertEquals("￥443.00", text(order, R.id.total_price));
        // on a later start of the app the order names the car as well
        ServiceInformationActivity later = services(launch());
        tap(later.findViewById(R.id.btn_pay));
        assertEquals("2018款 1.4T 手动舒适型", text(next(later, OrderSubmitActivity.class), R.id.service_car));
    }

    /**
     * Unticking 更换机油 drops the total from 368.00 to 0.00, which shows it is the only service
     * ticked on opening. With nothing priced, 去结算 must only toast and start no activity.
     */
    @Test
    public void checkoutNeedsAServiceWithAPrice() {
        ServiceInformationActivity services = services(member());
        RecyclerView list = (RecyclerView) services.findViewById(R.id.asi_recyclerview);
        tap(inList(list, R.id.sil_ll, "更换机油"));
        assertEquals("合计：￥0.00", text(services, R.id.total_price));
        tap(services.findViewById(R.id.btn_pay));
        assertEquals("请选择服务", toast());
        assertEquals(null, shadowOf(services).getNextStartedActivity());
    }

    /**
     * The edit button only shows once service_copyreader is tapped, and it sits in a nested list
     * of the row. The row is detached, so it is laid out first to get its nested rows made.
     * Replacing the oil brings the total from 368.00 to 298.00, 70 less. Adding 美孚1号 then raises
     * it by 368.00 to 666.00, so the added product is counted beside the replacement and does not
     * take its place.
     */
    @Test
    public void replacesAndAddsAProductInAServiceItem() {
        ServiceInformationActivity services = services(member());
        RecyclerView list = (RecyclerView) services.findViewById(R.id.asi_recyclerview);
        // The first tap only opens the row's edit controls; btn_update is looked up after it.
        tap(inList(list, R.id.service_copyreader, "更换机油"));
        tap(laidOut(inList(list, R.id.sil_ll, "更换机油").getRootView()).findViewById(R.id.btn_update));
        ServiceGoodsActivity replace = next(services, ServiceGoodsActivity.class);
        RecyclerView goods = (RecyclerView) replace.findViewById(R.id.goods_list);
        waitFor("the other oils", () -> goods.getAdapter().getItemCount() == 2);
        tap(inList(goods, R.id.goods_ll, "嘉实多 极护 全合成机油"));
        returnTo(services, replace);
        assertEquals("合计：￥298.00", text(services, R.id.total_price));
        tap(inList(list, R.id.sil_add_ll, "更换机油"));
        ServiceGoodsActivity add = next(services, ServiceGoodsActivity.class);
        RecyclerView more = (RecyclerView) add.findViewById(R.id.goods_list);
        waitFor("the oils not yet in the item", () -> more.getAdapter().getItemCount() == 2);
        tap(inList(more, R.id.goods_ll, "美孚1号 全合成机油"));
        returnTo(services, add);
        assertEquals("合计：￥666.00", text(services, R.id.total_price));
    }

    @Test
    public void submitsAnOrderWithANewContact() throws Exception {
        // Each tap on save checks one more field, in this order: name, mobile, region, detailed
        // address. The asserted toasts follow that order.
        OrderSubmitActivity order = checkout(member());
        tap(order.findViewById(R.id.btn_submit));
        assertEquals("请添加联系人", toast());
        tap(order.findViewById(R.id.contact));
        EditContactActivity edit = next(order, EditContactActivity.class);
        assertEquals("添加联系人", text(edit, R.id.title));
        tap(edit.findViewById(R.id.Model_management));
        assertEquals("请填写姓名!", toast());
        type(edit, R.id.name, "李四");
        tap(edit.findViewById(R.id.Model_management));
        assertEquals("请填写联系方式!", toast());
        type(edit, R.id.mobile, "13900139000");
        tap(edit.findViewById(R.id.Model_management));
        assertEquals("请选择所在地区!", toast());
        tap(edit.findViewById(R.id.address));
        // 确定 accepts the picker's first region as it opens.
        tap(find("确定"));
        tap(edit.findViewById(R.id.Model_management));
        assertEquals("请填写详细地址!", toast());
        type(edit, R.id.addr, "建国路1号");
        // With the server stopped, the save must fail and close its progress dialog. Only after
        // host() does the same tap go through and close the screen.
        BackendServer.stop();
        tap(edit.findViewById(R.id.Model_management));
        failedWithDialogClosed("the failed save");
        host();
        tap(edit.findViewById(R.id.Model_management));
        waitFor("the contact saved", edit::isFinishing);
        returnTo(order, edit);
        assertEquals("李四", text(order, R.id.contact_name));
        assertEquals("13900139000", text(order, R.id.contact_phone));
        // a failed edit frees the screen as well
        tap(order.findViewById(R.id.contact));
        AddContactActivity contacts = next(order, AddContactActivity.class);
        tap(row(contacts.findViewById(R.id.contact_listview), 0).findViewById(R.id.edit_address));
        EditContactActivity change = next(contacts, EditContactActivity.class);
        // Toasts recorded so far are cleared, so the failure check below sees only what the failed
        // edit raised.
        BackendServer.stop();
        ShadowToast.reset();
        tap(change.findViewById(R.id.Model_management));
        failedWithDialogClosed("the failed edit");
        host();
        tap(order.findViewById(R.id.btn_submit));
        assertEquals("请选择服务时间", toast());
        tap(order.findViewById(R.id.service_time));
        tap(find("上午"));
        assertTrue(text(order, R.id.service_time_tv).endsWith("上午"));
        // the car row offers the garage, and the car chosen there is the order's
        tap(order.findViewById(R.id.car));
        ChooseAModelActivity chooser = next(order, ChooseAModelActivity.class);
        tap(chooser.findViewById(R.id.garage_add_car_btn));
        addCar(next(chooser, CarsAddActivity.class), "凯美瑞", "2.0L", "自动", "2019款 2.0L 自动豪华版");
        // Two cars are listed once the chooser reloads: the member's 速腾 and the 凯美瑞 just added.
        waitFor("the chooser reloads", () -> ((ListView) chooser.findViewById(R.id.garage_listview)).getAdapter().getCount() == 2);
        tapText("丰田-凯美瑞");
        waitFor("the chooser closes", chooser::isFinishing);
        assertEquals("2019款 2.0L 自动豪华版", text(order, R.id.service_car));
        tap(order.findViewById(R.id.btn_submit));
        OrderPaymentActivity pay = paying(order);
        assertEquals("¥  443.00", text(pay, R.id.Payment_amount));
        // The car's name is read back from the server's copy of the order, so the choice has to
        // reach the submitted order and not only the form.
        assertEquals("2019款 2.0L 自动豪华版", call("GET", "/order/" + pay.getIntent().getStringExtra("orderId"),
                prefs().getString("TOKEN", ""), "{}").optJSONObject("data").optString("car_name"));
    }

    @Test
    public void anEditedContactKeepsTheRegionItsNamesShow() throws Exception {
        // 江苏省 is picked and confirmed. The picker is then opened again and cancelled, which must
        // leave the shown region alone. The saved contact must carry the ids that belong to the
        // names shown, not the first region's.
        OrderSubmitActivity order = checkout(member());
        addContact(order);
        tap(order.findViewById(R.id.contact));
        AddContactActivity contacts = next(order, AddContactActivity.class);
        tap(row(contacts.findViewById(R.id.contact_listview), 0).findViewById(R.id.edit_address));
        EditContactActivity edit = next(contacts, EditContactActivity.class);
        tap(edit.findViewById(R.id.address));
        tap(find("江苏省"));
        tap(find("确定"));
        tap(edit.findViewById(R.id.address));
        tap(find("取消"));
        assertEquals("江苏省南京市玄武区", text(edit, R.id.address));
        tap(edit.findViewById(R.id.Model_management));
        waitFor("the contact saved", edit::isFinishing);
        JSONObject saved = call("GET", "/member/address", prefs().getString("TOKEN", ""), "{}").getJSONArray("data").getJSONObject(0);
        assertEquals("江苏省 320000 南京市 320100", saved.getString("province") + " " + saved.getString("province_id")
                + " " + saved.getString("city") + " " + saved.getString("city_id"));
    }

    @Test
    public void picksAnotherStoreAndTheListReloads() {
        // 北京 comes from the current-city entry and is stored under mCity in the shared
        // preferences. The home_unkeep tile then opens the service list for the city.
        HomeActivity home = member();
        tap(home.findViewById(R.id.tv_city));
        CitySelectorActivity cities = next(home, CitySelectorActivity.class);
        tap(cities.findViewById(R.id.current_city));
        returnTo(home, cities);
        assertEquals("北京", prefs().getString("mCity", ""));
        tap(inList((RecyclerView) home.findViewById(R.id.home_recyclerview), R.id.home_unkeep));
        ServiceInformationActivity services = next(home, ServiceInformationActivity.class);
        waitFor("the services", () -> find("更换机油") != null);
        tap(services.findViewById(R.id.btn_pay));
        OrderSubmitActivity order = next(services, OrderSubmitActivity.class);
        assertTrue(text(order, R.id.service_store).startsWith("小庞养车 朝阳旗舰店  5."));
        tap(order.findViewById(R.id.store));
        StoreSelectActivity picker = next(order, StoreSelectActivity.class);
        RecyclerView stores = (RecyclerView) picker.findViewById(R.id.stores_listview);
        assertEquals(2, stores.getAdapter().getItemCount());
        // The pre-draw listener count is taken before the refresh and load-more. Rows bound again
        // must not leave it higher.
        int listeners = preDrawListeners(stores);
        pull(picker.findViewById(R.id.stores_pulllayout), true);
        waitFor("the stores again", () -> stores.getAdapter().getItemCount() == 2);
        // Loading more on the last page keeps both stores listed and the error view hidden.
        pull(picker.findViewById(R.id.stores_pulllayout), false);
        settle();
        assertEquals(2, stores.getAdapter().getItemCount());
        assertTrue("the rows bound again leave no pre-draw listener behind", preDrawListeners(stores) <= listeners);
        assertTrue("the last page keeps the stores listed", stores.isShown());
        assertEquals(View.GONE, picker.findViewById(R.id.erro).getVisibility());
        tap(inList(stores, R.id.rl, "小庞养车 海淀中关村店"));
        returnTo(order, picker);
        assertTrue(text(order, R.id.service_store).startsWith("小庞养车 海淀中关村店  1"));
    }

    @Test
    public void showsTheOrdersGoodsAndServices() {
        // The form sums 3 goods and 1 service; the show list has 3 rows, among them the 精致洗车
        // service row.
        OrderSubmitActivity order = checkout(member());
        assertEquals("共3件商品、1项服务", text(order, R.id.goods_show_tv));
        tap(order.findViewById(R.id.goods_image));
        GoodsShowActivity show = next(order, GoodsShowActivity.class);
        List<String> shown = texts(show.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("美孚1号 全合成机油") && shown.contains("马勒 机油滤清器"));
        RecyclerView list = (RecyclerView) show.findViewById(R.id.goods_recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        assertNotNull(inList(list, R.id.service_tt_name, "精致洗车"));
    }

    @Test
    public void paysWithEitherMethodOnlyWhenTheBillingServiceSaysPaid() {
        // With no preset result from BCPay, the first payment answers 用户取消支付. rl_pay1 switches the
        // method, and a FAIL result keeps the cashier open with the order still at status 0. Only
        // a SUCCESS result closes the cashier and opens the orders list, where the paid order
        // shows under tv_tab3.
        HomeActivity home = member();
        OrderPaymentActivity pay = submitted(home);
        String orderId = pay.getIntent().getStringExtra("orderId");
        tap(pay.findViewById(R.id.bt_pay));
        waitFor("the billing answer", () -> "用户取消支付".equals(toast()));
        tap(pay.findViewById(R.id.rl_pay1));
        BCPay.setNextResultForTest("FAIL");
        tap(pay.findViewById(R.id.bt_pay));
        waitFor("the billing answer", () -> toast() != null && toast().startsWith("支付失败"));
        assertFalse(pay.isFinishing());
        assertEquals("unpaid answers tell the shop nothing", "0",
                call("GET", "/order/" + orderId, prefs().getString("TOKEN", ""), "{}").optJSONObject("data").optString("status"));
        BCPay.setNextResultForTest("SUCCESS");
        tap(pay.findViewById(R.id.bt_pay));
        waitFor("the paid bill", pay::isFinishing);
        assertEquals("用户支付成功", toast());
        AllOrdersActivity orders = next(pay, AllOrdersActivity.class);
        tap(orders.findViewById(R.id.tv_tab3));
        assertEquals("待服务", text(orders, R.id.tv_tab3));
        // The door order adds 空调清洗 to the two checkout services and switches the way to door
        // service in the popup. The total shown must be exactly 536.55, and after payment the
        // server's status must read 1.
        waitFor("the paid order", () -> find("已付款") != null && find("合计:  ¥ 443.00") != null);
        // a door order of 536.55, an amount that times 100 falls just below 53655 in doubles, is charged in full
        ServiceInformationActivity services = services(home);
        RecyclerView list = (RecyclerView) services.findViewById(R.id.asi_recyclerview);
        tap(inList(list, R.id.sil_ll, "更换机滤"));
        tap(inList(list, R.id.sil_ll, "空调清洗"));
        tap(inList(list, R.id.sil_tt_ll, "精致洗车"));
        tap(services.findViewById(R.id.btn_pay));
        OrderSubmitActivity order = next(services, OrderSubmitActivity.class);
        tap(order.findViewById(R.id.way));
        tap(popup().findViewById(R.id.doorservice));
        tap(order.findViewById(R.id.service_time));
        tap(find("上午"));
        tap(order.findViewById(R.id.btn_submit));
        OrderPaymentActivity door = paying(order);
        waitFor("the amount", () -> text(door, R.id.Payment_amount).equals("¥  536.55"));
        BCPay.setNextResultForTest("SUCCESS");
        tap(door.findViewById(R.id.bt_pay));
        waitFor("the paid bill", door::isFinishing);
        assertEquals("the billing service's notice pays the order", "1", call("GET", "/order/" + door.getIntent().getStringExtra("orderId"),
                prefs().getString("TOKEN", ""), "{}").optJSONObject("data").optString("status"));
    }

    @Test
    public void leavesTheCashierAndTheOrderWaitsUnpaid() {
        // Back raises the unpaid-order dialog. Its positive button keeps the cashier open and its
        // negative one closes it. The pending-payment entry under the user tab then opens the
        // orders list on tv_tab1.
        HomeActivity home = member();
        OrderPaymentActivity pay = submitted(home);
        back(pay);
        assertEquals("您的订单将在3天内未支付将自动取消,请尽快完成支付。", dialogMessage());
        dialogButton(true);
        assertFalse(pay.isFinishing());
        back(pay);
        dialogButton(false);
        assertTrue(pay.isFinishing());
        click(home, R.id.user);
        tap(home.findViewById(R.id.tv_pending_payment));
        AllOrdersActivity orders = next(home, AllOrdersActivity.class);
        assertTrue(orders.findViewById(R.id.tv_tab1).isSelected());
        waitFor("the unpaid order", () -> find("待付款") != null && find("合计:  ¥ 443.00") != null);
        // the cashier opened again while the server is unreachable says so instead of loading on
        BackendServer.stop();
        tap(find("去支付"));
        OrderPaymentActivity again = next(orders, OrderPaymentActivity.class);
        failedWithDialogClosed("the failure");
        assertFalse(again.isFinishing());
    }

    @Test
    public void searchesAndFiltersGoodsByCategory() {
        // The search for 机油 finds 4 goods, and the 机滤 category narrows them to 2. Tapping a row
        // opens its details.
        HomeActivity home = launch();
        type(home, R.id.et_search, "机油");
        tap(home.findViewById(R.id.tv_search));
        GoodsActivity goods = next(home, GoodsActivity.class);
        waitFor("the goods found", () -> ((RecyclerView) goods.findViewById(R.id.goods_list)).getAdapter().getItemCount() == 4);
        tap(goods.findViewById(R.id.screening));
        waitFor("the categories", () -> find("机滤") != null);
        tap(find("机滤"));
        waitFor("the filter goods", () -> ((RecyclerView) goods.findViewById(R.id.goods_list)).getAdapter().getItemCount() == 2);
        RecyclerView list = (RecyclerView) goods.findViewById(R.id.goods_list);
        assertNotNull(inList(list, R.id.goods_ll, "马勒 机油滤清器"));
        tap(inList(list, R.id.goods_ll, "博世 机油滤清器"));
        assertNotNull(next(goods, GoodsDetailsActivity.class));
        // a new keyword after loading more asks for its first page
        pull(goods.findViewById(R.id.goods_pulllayout), false);
        settle();
        type(goods, R.id.search_edt, "马勒");
        ((TextView) goods.findViewById(R.id.search_edt)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor("the one filter found", () -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void choosesSpecAndQuantityBuysNowAndShares() {
        // The details page is a WebView. The test calls its JavaScript bridge methods directly,
        // and idles the main looper so the dialogs they post are shown.
        HomeActivity home = member();
        tap(inList((RecyclerView) home.findViewById(R.id.home_recyclerview), R.id.adv_ll, "美孚1号 全合成机油 5W-30 4L"));
        GoodsDetailsActivity details = next(home, GoodsDetailsActivity.class);
        WebView page = (WebView) details.findViewById(R.id.goods_webview);
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(page).getJavascriptInterface("JavaScriptInterface");
        bridge.selectType("");
        ShadowLooper.idleMainLooper();
        waitFor("the specs", () -> find("5W-40 4L") != null);
        tap(find("5W-40 4L"));
        // btn_add raises the quantity of the picked 5W-40 4L spec; the price shown becomes 776.00.
        tap(find("5W-40 4L").getRootView().findViewById(R.id.btn_add));
        assertEquals("￥776.00", ((TextView) find("5W-40 4L").getRootView().findViewById(R.id.type_price)).getText().toString());
        bridge.sharepage();
        ShadowLooper.idleMainLooper();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.share_copy_link));
        assertEquals("复制链接成功!", toast());
        ClipboardManager clip = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link must end with this goods item's page and id.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("productDetail.html?goodsId=21"));
        bridge.sharepage();
        ShadowLooper.idleMainLooper();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin));
        waitFor("the share answer", () -> "分享成功".equals(toast()));
        // Buying now must carry the spec price and one goods item into the order form.
        tap(find("5W-40 4L").getRootView().findViewById(R.id.btn_topay));
        OrderSubmitActivity order = next(details, OrderSubmitActivity.class);
        assertEquals("￥776.00", text(order, R.id.total_price));
        assertEquals("共1件商品", text(order, R.id.goods_show_tv));
    }

    @Test
    public void rowsBoundAgainShowOnlyTheirOwnMarksPricesAndNotes() {
        // Each bindAgain binds one holder to a row and then to another, as recycling does. The
        // second row must not keep the mark, the hidden price or the note left by the first.
        ServiceInformationActivity services = services(member());
        RecyclerView list = (RecyclerView) services.findViewById(R.id.asi_recyclerview);
        tap(inList(list, R.id.sil_ll, "更换机滤"));
        // a title row that showed 建议 (精致洗车) shows no mark for 四轮定位
        assertEquals(View.GONE, bindAgain(list, "精致洗车", "四轮定位").findViewById(R.id.service_mark).getVisibility());
        // a ticked row (更换机油, its price hidden) shows the price field again for the unticked 更换刹车片
        assertEquals(View.VISIBLE, bindAgain(list, "更换机油", "更换刹车片").findViewById(R.id.service_price).getVisibility());
        // the oil note stays under the oil group when the group's row is reused for the filter group
        List<Service> ticked = ((ServiceInformationRecyclerViewAdapter) list.getAdapter()).getSubmitlist();
        // The ticked list is taken in tick order: 更换机油 was ticked on opening and 更换机滤 at the start
        // of this test.
        Service oil = ticked.get(0), filter = ticked.get(1);
        ServiceProductListViewAdapter groups = new ServiceProductListViewAdapter(services, oil,
                java.util.Arrays.asList(filter.getServiceContent(), oil.getServiceContent()), false, oil.getServiceId(), services.orl);
        View group = groups.getView(1, null, null);
        assertEquals("机油参考用量4L", ((TextView) group.findViewById(R.id.sl_second_message)).getText().toString());
        assertEquals(View.GONE, groups.getView(0, group, null).findViewById(R.id.sl_second_message).getVisibility());
        // a product row without a list price, reused for one with a list price, shows that price
        ServiceContent noListPrice = new ServiceContent();
        noListPrice.setScName("美孚1号 全合成机油");
        noListPrice.setDiscountPrice(new BigDecimal("428.00"));
        ServiceProductSecondListViewAdapter products = new ServiceProductSecondListViewAdapter(services, oil,
                java.util.Arrays.asList(noListPrice, oil.getServiceContent().get(0)), false, 1);
        View product = products.getView(1, products.getView(0, null, null), null);
        assertEquals(View.VISIBLE, product.findViewById(R.id.slsi_base_price).getVisibility());

        tap(inList(list, R.id.sil_ll, "更换刹车片"));
        tap(inList(list, R.id.sil_tt_ll, "精致洗车"));
        tap(inList(list, R.id.sil_tt_ll, "四轮定位"));
        tap(services.findViewById(R.id.btn_pay));
        OrderSubmitActivity order = next(services, OrderSubmitActivity.class);
        tap(order.findViewById(R.id.goods_image));
        RecyclerView shown = (RecyclerView) next(order, GoodsShowActivity.class).findViewById(R.id.goods_recyclerview);
        // The goods show list must also clear the 建议 mark when a holder is rebound for another
        // row.
        assertEquals(View.GONE, bindAgain(shown, "更换机油", "更换刹车片").findViewById(R.id.service_mark).getVisibility());
        assertEquals(View.GONE, bindAgain(shown, "精致洗车", "四轮定位").findViewById(R.id.service_mark).getVisibility());
    }

    @Test
    public void contactRowsBoundAgainShowOnlyTheirOwnMarkAndAddress() {
        // Two contacts are seeded over the API before the app starts. 李四 is the default, and 王五's
        // address is a single space.
        String token = call("POST", "/member/sign-in", null, "{\"mobile\":\"13800138000\",\"password\":\"123456\",\"push_code\":\"\"}")
                .optJSONObject("data").optString("token");
        String where = "\"province\":\"北京市\",\"city\":\"北京市\",\"region\":\"朝阳区\",\"province_id\":\"1\",\"city_id\":\"2\",\"region_id\":\"3\"";
        call("POST", "/member/address", token, "{\"name\":\"李四\",\"mobile\":\"13900139000\",\"addr\":\"建国路1号\",\"def_addr\":\"1\"," + where + "}");
        call("POST", "/member/address", token, "{\"name\":\"王五\",\"mobile\":\"13900139001\",\"addr\":\" \",\"def_addr\":\"0\"," + where + "}");
        OrderSubmitActivity order = checkout(member());
        assertEquals("李四", text(order, R.id.contact_name));
        tap(order.findViewById(R.id.contact));
        AddContactActivity contacts = next(order, AddContactActivity.class);
        ListView list = (ListView) contacts.findViewById(R.id.contact_listview);
        waitFor("the contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.default_tv).getVisibility());
        // Rebinding 李四's row for 王五 must hide the default mark and show the prompt for a missing
        // address. Binding it back to 李四 must restore the normal address colour.
        row = list.getAdapter().getView(1, row, list);
        assertEquals("王五 is not the default", View.GONE, row.findViewById(R.id.default_tv).getVisibility());
        assertEquals("请完善收货地址", ((TextView) row.findViewById(R.id.contact_address)).getText().toString());
        row = list.getAdapter().getView(0, row, list);
        TextView address = (TextView) row.findViewById(R.id.contact_address);
        assertEquals(contacts.getResources().getColor(R.color.colorTextContent2), address.getCurrentTextColor());
        // a tap on 李四's address picks 李四, as on a row made for 李四
        tap(address);
        assertTrue(contacts.isFinishing());
        assertEquals("李四", ((ContactInformation) shadowOf(contacts).getResultIntent().getSerializableExtra("contact")).getContactName());
    }

    // ------------------------------------------------------------ paths through the app

    /** A new contact (李四, the picker's first region) added from the order form, which shows again. */
    static void addContact(OrderSubmitActivity order) {
        // 确定 with no region chosen keeps the picker's first region. The form then waits for the
        // save to close the screen before the order form takes the result.
        tap(order.findViewById(R.id.contact));
        EditContactActivity edit = next(order, EditContactActivity.class);
        type(edit, R.id.name, "李四");
        type(edit, R.id.mobile, "13900139000");
        tap(edit.findViewById(R.id.address));
        tap(find("确定"));
        type(edit, R.id.addr, "建国路1号");
        tap(edit.findViewById(R.id.Model_management));
        waitFor("the contact saved", edit::isFinishing);
        returnTo(order, edit);
    }

    /** The order submitted with a new contact and a service time; the cashier open. */
    static OrderPaymentActivity submitted(HomeActivity home) {
        // The 下午 slot is used here. The wait on the amount makes sure the cashier has loaded the
        // order before the caller acts.
        OrderSubmitActivity order = checkout(home);
        addContact(order);
        tap(order.findViewById(R.id.service_time));
        tap(find("下午"));
        tap(order.findViewById(R.id.btn_submit));
        OrderPaymentActivity pay = paying(order);
        waitFor("the amount", () -> text(pay, R.id.Payment_amount).equals("¥  443.00"));
        return pay;
    }


    /** The store's services with 更换机滤 and 精致洗车 ticked, then 去结算. */
    static OrderSubmitActivity checkout(HomeActivity home) {
        // From the 368.00 opening total, these two ticks bring the form to 443.00, the amount the
        // payment tests expect.
        ServiceInformationActivity services = services(home);
        RecyclerView list = (RecyclerView) services.findViewById(R.id.asi_recyclerview);
        tap(inList(list, R.id.sil_ll, "更换机滤"));
        tap(inList(list, R.id.sil_tt_ll, "精致洗车"));
        tap(services.findViewById(R.id.btn_pay));
        return next(services, OrderSubmitActivity.class);
    }

    /** The back key, past the cashier's 500 ms guard against repeated presses. */
    static void back(OrderPaymentActivity pay) {
        // pass() runs before the key, so two back presses in a row both reach the dialog.
        pass();
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * The order form closes once the server has created the order. Only then is the cashier it
     * started looked up.
     */
    static OrderPaymentActivity paying(OrderSubmitActivity order) {
        waitFor("the order created", order::isFinishing);
        return next(order, OrderPaymentActivity.class);
    }

    // ------------------------------------------------------------ paths through the app

    /** Launches, logs in with the seed account through LoginActivity and adds a car (速腾 1.4T 手动). */
    static HomeActivity member() {
        // Whatever screen the login ends on, the home tab is selected and settled before tv_car is
        // tapped. The added car becomes the member's car, shown on service pages and orders.
        HomeActivity home = login();
        click(home, R.id.home);
        settle();
        tap(home.findViewById(R.id.tv_car));
        addCar(next(home, CarsAddActivity.class), "速腾", "1.4T", "手动", "2018款 1.4T 手动舒适型");
        return home;
    }

    /** Home feed's first store tile → the store page → its "预约服务" button (the page's bridge call). */
    static ServiceInformationActivity services(HomeActivity home) {
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.home_recyclerview);
        tap(inList(feed, R.id.home_banner_pager_stores));
        StoresDetailsActivity store = next(home, StoresDetailsActivity.class);
        WebView page = (WebView) store.findViewById(R.id.goods_webview);
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(page).getJavascriptInterface("JavaScriptInterface");
        // The store page is a WebView whose button calls the bridge. Calling skipActivity directly
        // with the same argument stands for that tap.
        bridge.skipActivity("8");
        ServiceInformationActivity services = next(store, ServiceInformationActivity.class);
        waitFor("the services", () -> find("更换机油") != null);
        return services;
    }

    // ------------------------------------------------------------ helpers

    /** The first row of the list, bound as the list binds it, that holds a shown view with this id (and text). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View inList(RecyclerView list, int id, String... text) {
        // Every row gets a fresh holder, made for its view type and bound as the list would bind
        // it. Rows off screen are found as well, and the list's own children are left untouched.
        // Only text[0] is compared; extra texts are ignored. null means no row matched, e.g. when
        // the view with that id is hidden in every row.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View v = holder.itemView.findViewById(id);
            // The view must be VISIBLE. Rows whose target view is GONE or INVISIBLE are skipped
            // even if their text matches.
            if (v != null && v.getVisibility() == View.VISIBLE && (text.length == 0 || texts(holder.itemView).contains(text[0]))) return v;
        }
        return null;
    }

    /** A holder bound for the row that shows the first text, then for the row that shows the second, as the list reuses it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View bindAgain(RecyclerView list, String first, String then) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is made for the first row's view type, so the second row must share that type
        // to be bound on it. position() is called twice for the first text, binding every row up
        // to it each time.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position(list, first)));
        adapter.bindViewHolder(holder, position(list, first));
        adapter.bindViewHolder(holder, position(list, then));
        return holder.itemView;
    }

    /** The adapter position of the row that shows the text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int position(RecyclerView list, String text) {
        // Each row is bound into a new holder until one shows the text. A missing row fails the
        // test with an AssertionError naming the text, not with -1.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (texts(holder.itemView).contains(text)) return i;
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Lays a detached view out at phone size, so its lists make their rows. */
    static View laidOut(View view) {
        // The width is fixed at 1080 px, and the height is measured UNSPECIFIED so the view takes
        // its full content height. Nested lists then make every row, not just those that would fit
        // on screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /** Drags the pull layout down (refresh) or up (load more, from the end of its list) past its threshold and lets go. */
    static void pull(View layout, boolean down) {
        // Load-more only triggers from the end of the list, so the first child is scrolled by
        // 10000 px and settled before the drag.
        if (!down) {
            ((ViewGroup) layout).getChildAt(0).scrollBy(0, 10000);
            settle();
        }
        long t = android.os.SystemClock.uptimeMillis();
        // A pull down drags from y 200 to 1400 and a pull up from 1200 to 0, both at x 300. Either
        // way the drag covers at least 1200 px, which the javadoc takes to be past the threshold.
        float from = down ? 200 : 1200, to = down ? 1400 : 0;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, from, 0));
        // Ten moves 10 ms apart cover the drag evenly; for a pull down, move 5 is at 200 + 1200 ×
        // 5 / 10 = 800.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300, from + (to - from) * i / 10, 0));
        }
        // The release comes 20 ms after the last move, at the end point. Idling the looper then
        // runs the refresh or load-more the layout posts.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 300, to, 0));
        ShadowLooper.idleMainLooper();
    }
}
