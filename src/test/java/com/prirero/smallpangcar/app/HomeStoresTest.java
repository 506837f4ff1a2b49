/*
 * Robolectric tests that drive the home screen, the city picker, the home feed and its pages, the
 * stores tab, the store map and booking, checking each screen against fixed server data. Each test
 * launches the home activity, clicks views and picks up each started intent, then builds the next
 * activity from that intent, so control passes from screen to screen as it would on a device.
 * System properties named amap.latitude and amap.longitude are set or cleared before launch to
 * give or withhold a located position. The static helpers at the end lay out windows, read list
 * rows and alert dialogs, and play the calls a loaded web page makes into its JavaScriptInterface
 * bridge.
 */
package com.prirero.smallpangcar.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.prirero.smallpangcar.app.activitys.CarsAddActivity;
import com.prirero.smallpangcar.app.activitys.CitySelectorActivity;
import com.prirero.smallpangcar.app.activitys.EventDetailsActivity;
import com.prirero.smallpangcar.app.activitys.GoodsActivity;
import com.prirero.smallpangcar.app.activitys.GoodsDetailsActivity;
import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.activitys.NoticShowActivity;
import com.prirero.smallpangcar.app.activitys.ServiceInformationActivity;
import com.prirero.smallpangcar.app.activitys.StoresDetailsActivity;
import com.prirero.smallpangcar.app.adapter.StoresListViewAdapter;
import com.prirero.smallpangcar.app.bean.Goods;
import com.prirero.smallpangcar.app.bean.Stores;
import com.prirero.smallpangcar.app.mapcode.GenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city, the home feed and its pages, the stores, the map and booking. */
public class HomeStoresTest extends AppTest {

    // ------------------------------------------------------------------ the city

    @Test
    public void chosenCityUpdatesHomeAndStoresTabs() {
        // The current-city label is expected to read the located city before anything is chosen.
        HomeActivity home = launch();
        CitySelectorActivity picker = openPicker(home);
        assertEquals("北京", text(picker, R.id.current_city));
        List<String> shown = texts(picker.findViewById(R.id.city_selector_recyclerview));
        // The first five rows are the hot cities, so the sixth row is the first initial header of
        // the full list.
        assertEquals("hot cities from the server first", "北京 上海 广州 深圳 杭州", String.join(" ", shown.subList(0, 5)));
        assertEquals("then the list under its initials", "A", shown.get(5));
        // the initials index jumps to the group
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.city_selector_recyclerview);
        ListView words = (ListView) picker.findViewById(R.id.word_listview);
        // Selects row 18 and lays out again so that the index row for S is attached and can be
        // tapped; rows outside the 800-pixel window have no view.
        words.setSelection(18);
        layout(picker);
        tap(words, "S");
        // After the jump, the first attached row of the city list must be the S group header.
        TextView head = (TextView) firstVisible(list).findViewById(R.id.item_word);
        assertEquals("S", head.getText().toString());
        // a hot city is chosen
        list.scrollToPosition(0);
        layout(picker);
        tap(list, "上海");
        returnTo(home, picker);
        assertEquals("上海", text(home, R.id.tv_city));
        // The chosen city and its latitude are kept in preferences, which the stores tab reads
        // when it loads.
        assertEquals("上海", prefs().getString("mCity", ""));
        assertEquals("31.23", prefs().getString("mLatitude", ""));
        click(home, R.id.stores);
        settle();
        assertEquals("上海", text(home, R.id.location_name));
        List<String> stores = storeNames(home);
        assertTrue(stores.toString(), stores.size() == 2 && stores.contains("小庞养车 浦东陆家嘴店") && stores.contains("小庞养车 徐汇漕河泾店"));
        // a city from the list, chosen from the home tab, reloads the stores tab
        click(home, R.id.home);
        picker = openPicker(home);
        list = (RecyclerView) picker.findViewById(R.id.city_selector_recyclerview);
        // Taps the B index first so that the city is scrolled into the laid-out rows.
        tap(picker.findViewById(R.id.word_listview), "B");
        tap(list, "北京");
        returnTo(home, picker);
        assertEquals("北京", text(home, R.id.tv_city));
        click(home, R.id.stores);
        assertEquals("北京", text(home, R.id.location_name));
        assertTrue(storeNames(home).contains("小庞养车 朝阳旗舰店"));
    }

    /**
     * Clearing the latitude property before launch makes locating fail, so the home label shows
     * its placeholder until a city is found.
     */
    @Test
    public void locatedCityIsOfferedAndRetried() {
        System.clearProperty("amap.latitude");
        HomeActivity home = launch();
        assertEquals("选择城市", text(home, R.id.tv_city));
        CitySelectorActivity picker = openPicker(home);
        assertEquals("定位失败", text(picker, R.id.current_city));
        assertEquals("定位服务已被关闭，请在设置中开启", alertMessage());
        // Dismisses the location alert with its negative button so that the picker stays open.
        alertButton(false);
        // the location comes back: tapping the label locates again
        System.setProperty("amap.latitude", "39.91");
        pass();
        click(picker, R.id.current_city);
        settle();
        assertEquals("北京", text(picker, R.id.current_city));
        assertEquals("北京", text(home, R.id.tv_city));
        // A second tap on the now-located label chooses that city and returns it to home, where it
        // is saved with its latitude.
        pass();
        click(picker, R.id.current_city);
        returnTo(home, picker);
        assertEquals("北京", prefs().getString("mCity", ""));
        assertEquals("39.91", prefs().getString("mLatitude", ""));
    }

    /**
     * With both location permissions denied, the picker shows the failure label and its alert; the
     * user cannot leave without a city.
     */
    @Test
    public void pickerWithoutLocationPermissionAsksForACity() {
        HomeActivity home = launch();
        shadowOf(RuntimeEnvironment()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        CitySelectorActivity picker = openPicker(home);
        assertEquals("定位失败", text(picker, R.id.current_city));
        assertEquals("定位服务已被关闭，请在设置中开启", alertMessage());
        alertButton(false);
        pass();
        click(picker, R.id.back);
        // Backing out with no city asks for one and keeps the picker open rather than finishing
        // it.
        assertEquals("请选择当前城市", alertMessage());
        assertFalse(picker.isFinishing());
        pass();
        click(picker, R.id.current_city);
        assertEquals("定位服务已被关闭，请在设置中开启", alertMessage());
        // The positive button on the location alert opens the system settings screen and finishes
        // the picker.
        alertButton(true);
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(picker).getNextStartedActivity().getAction());
        assertTrue(picker.isFinishing());
    }


    // ------------------------------------------------------------------ the home feed and its pages

    @Test
    public void homeFeedShowsTheServersSectionsAndOpensThem() {
        // Feed rows are positioned as counted in the message: 1 banner + 1 maintenance + 1 notices
        // + 1 events + 5 goods + 3 stores = 12, so goods occupy positions 4 to 8 and stores 9 to
        // 11.
        HomeActivity home = launch();
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.home_recyclerview);
        assertEquals("banner, maintenance, notices, events, 5 goods, 3 stores", 12, feed.getAdapter().getItemCount());
        // banner (adv/2): the first page has no link, the second opens its link once it turns
        ViewGroup banner = (ViewGroup) item(home, 0).findViewById(R.id.home_banner_pager);
        // The first banner page has no link, so clicking it must start nothing.
        clickShown(banner);
        assertNull(shadowOf(home).getNextStartedActivity());
        // After three seconds of main-looper time the banner is expected to have turned to its
        // second page, whose click opens its link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        clickShown(banner);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.carservice.example/svc/resources/event.html?id=1", view.getDataString());
        // notices
        View notices = item(home, 2);
        assertEquals(java.util.Arrays.asList("新店开业：浦东陆家嘴店正式营业", "春节期间门店营业时间调整", "上门服务覆盖北京、上海全城"), noticeTitles(notices));
        // events: three tiles, the fourth hidden
        View events = item(home, 3);
        // Three events are served, so the fourth tile is hidden.
        assertEquals(View.GONE, events.findViewById(R.id.event_d).getVisibility());
        pass();
        events.findViewById(R.id.event_b).performClick();
        Intent event = shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("换轮胎 送四轮定位", event.getStringExtra("title"));
        // goods: the titled first one, its "more", and the others
        View goods = item(home, 4);
        // Checks the first goods row's price text, which starts with the full-width yen sign.
        assertTrue(texts(goods).toString(), texts(goods).contains("\uffe5 368.00"));
        pass();
        goods.findViewById(R.id.adv_ll).performClick();
        // The titled first goods row opens details for goods 21; its more link opens the goods
        // list.
        assertEquals(21, ((Goods) next(home, GoodsDetailsActivity.class).getIntent().getSerializableExtra("goods")).getGoodsId());
        goods.findViewById(R.id.adv_more).performClick();
        next(home, GoodsActivity.class);
        pass();
        // Position 5 is the second goods row, an untitled one, which opens goods 26.
        item(home, 5).findViewById(R.id.adv).performClick();
        assertEquals(26, ((Goods) shadowOf(home).getNextStartedActivity().getSerializableExtra("goods")).getGoodsId());
        // stores: the titled first one, its "more", and the others
        View store = item(home, 9);
        pass();
        store.findViewById(R.id.home_banner_pager_stores).performClick();
        StoresDetailsActivity details = next(home, StoresDetailsActivity.class);
        assertTrue(shadowOf((WebView) details.findViewById(R.id.goods_webview)).getLastLoadedUrl().endsWith("storeDetail.html?storeId=8"));
        pass();
        // Position 10 is the second store row, which passes store 10.
        item(home, 10).findViewById(R.id.home_banner_pager_stores).performClick();
        assertEquals("10", ((Stores) shadowOf(home).getNextStartedActivity().getSerializableExtra("store")).getStoreId());
        // The stores more link with no chosen city raises the no-city alert instead of switching
        // tabs.
        item(home, 9).findViewById(R.id.stores_more).performClick();
        assertEquals("未选择所属城市", alertMessage());
    }

    @Test
    public void noticeAndEventPagesLeadToTheirGoods() throws Exception {
        HomeActivity home = launch();
        pass();
        ((ViewGroup) item(home, 2).findViewById(R.id.home_notice)).getChildAt(0).findViewById(R.id.notice_tv).performClick();
        NoticShowActivity notice = next(home, NoticShowActivity.class);
        WebView page = (WebView) notice.findViewById(R.id.notic_webview);
        assertEquals("https://www.carservice.example/svc/resources/notice.html?id=1", shadowOf(page).getLastLoadedUrl());
        // The page carrying the bridge must refuse mixed http content.
        assertEquals("no http part in the page that holds the app's interface", WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // Plays the page's JumpDetails call, which must start goods details for goods 21 with its
        // page loaded.
        pageCalls(page, "JumpDetails");
        GoodsDetailsActivity goods = next(notice, GoodsDetailsActivity.class);
        assertEquals(21, ((Goods) goods.getIntent().getSerializableExtra("goods")).getGoodsId());
        assertTrue(shadowOf((WebView) goods.findViewById(R.id.goods_webview)).getLastLoadedUrl().contains("productDetail.html?goodsId=21"));

        pass();
        item(home, 3).findViewById(R.id.event_a).performClick();
        EventDetailsActivity event = next(home, EventDetailsActivity.class);
        assertEquals("活动详情页", text(event, R.id.title));
        page = (WebView) event.findViewById(R.id.webview);
        assertEquals("https://www.carservice.example/svc/resources/event.html?id=1", shadowOf(page).getLastLoadedUrl());
        pageCalls(page, "JumpDetails");
        Goods chosen = (Goods) next(event, GoodsDetailsActivity.class).getIntent().getSerializableExtra("goods");
        assertEquals(21, chosen.getGoodsId());
        // Goods passed from an event page must carry content and a positive buy count, not an
        // empty shell.
        assertFalse(chosen.getGoodsContent().isEmpty());
        assertTrue(chosen.getBuy_count() > 0);
        // a goods item without specs (the page passes none) opens its page too
        Object bridge = shadowOf(page).getJavascriptInterface("JavaScriptInterface");
        Method jump = bridge.getClass().getDeclaredMethod("JumpDetails", String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, int.class);
        jump.setAccessible(true);
        jump.invoke(bridge, "27", "42", "68.00", "img/goods_27.png", "5", "0", "3M 空调清洗剂", null, 640);
        GoodsDetailsActivity plain = next(event, GoodsDetailsActivity.class);
        assertTrue(shadowOf((WebView) plain.findViewById(R.id.goods_webview)).getLastLoadedUrl().contains("productDetail.html?goodsId=27"));
        // offline the page offers its retry, not the loading dialog
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pass();
        item(home, 3).findViewById(R.id.event_a).performClick();
        EventDetailsActivity offline = next(home, EventDetailsActivity.class);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.erro).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }


    // ------------------------------------------------------------------ the maintenance tile

    @Test
    public void maintenanceTileAddsACarFirstThenBooksIt() {
        HomeActivity home = launch();
        pass();
        item(home, 1).findViewById(R.id.home_unkeep).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(CarsAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("home", add.getStringExtra("skipType"));
        // the car chosen there leads on to booking its maintenance
        CarsAddActivity brands = Robolectric.buildActivity(CarsAddActivity.class, add).setup().get();
        settle();
        layout(brands);
        tap(brands.findViewById(R.id.car_selector_recyclerview), "大众");
        settle();
        tap(popup(), "速腾");
        com.prirero.smallpangcar.app.activitys.CarsAddSecondActivity models = next(brands, com.prirero.smallpangcar.app.activitys.CarsAddSecondActivity.class);
        layout(models);
        tap(models.findViewById(R.id.acas_cars_listview), "1.4T");
        settle();
        tap(popup(), "手动");
        settle();
        tap(popup(), "2018款 1.4T 手动舒适型");
        ServiceInformationActivity booking = next(models, ServiceInformationActivity.class);
        // Booking from the tile carries store id 0, and the chosen car's id is saved as CarId.
        assertEquals("0", booking.getIntent().getStringExtra("storeId"));
        assertEquals("1101", prefs().getString("CarId", ""));
        pass();
        click(booking, R.id.btn_phone);
        // With store id 0 the call button offers the platform's number; confirming dials it.
        assertEquals("with no store, the platform's number", "400-820-8888", alertMessage());
        alertButton(true);
        assertEquals("tel:400-820-8888", shadowOf(booking).getNextStartedActivity().getDataString());
        // with a car, the tile goes straight to booking
        pass();
        // Now that CarId is saved, the same tile opens booking at once with car 1101.
        item(home, 1).findViewById(R.id.home_unkeep).performClick();
        assertEquals(1101, ((com.prirero.smallpangcar.app.bean.Car) next(home, ServiceInformationActivity.class).getIntent().getSerializableExtra("car")).getCar_id());
    }

    // ------------------------------------------------------------------ the stores, the map and booking

    @Test
    public void storesNearestFirstFilteredByServiceAndRegion() {
        System.setProperty("amap.latitude", "39.98");
        System.setProperty("amap.longitude", "116.31");
        HomeActivity home = launch();
        chooseCityForStores(home, "北京");
        assertEquals(java.util.Arrays.asList("小庞养车 海淀中关村店", "小庞养车 朝阳旗舰店"), storeNames(home));
        assertEquals(java.util.Arrays.asList("676.46 m", "15.08 km"), storeTexts(home, R.id.store_distance));
        // service filter: brake pads, then cancel and apply again
        pass();
        click(home, R.id.service_select);
        View services = popup();
        // The service filter applies only on confirm; choosing brake pads leaves the single store
        // offering them.
        tap(services, "更换刹车片");
        tap(services, "确定");
        assertEquals(java.util.Arrays.asList("小庞养车 朝阳旗舰店"), storeNames(home));
        pass();
        click(home, R.id.service_select);
        services = popup();
        // Reset followed by confirm clears the service filter, so both stores return.
        tap(services, "重置");
        tap(services, "确定");
        assertEquals(2, storeNames(home).size());
        // region filter
        pass();
        click(home, R.id.location_select);
        View regions = popup();
        assertEquals("北京", ((TextView) regions.findViewById(R.id.stores_cityname)).getText().toString());
        // Choosing a district sets the location label and keeps only that district's stores.
        tap(regions, "海淀区");
        assertEquals("海淀区", text(home, R.id.location_name));
        assertEquals(java.util.Arrays.asList("小庞养车 海淀中关村店"), storeNames(home));
        // the city heads the areas and lists all its stores again, each address naming each part once
        pass();
        click(home, R.id.location_select);
        View areas = popup().findViewById(R.id.stores_recyclerview);
        // The area list is headed by the city and ends with the current-location entry.
        assertEquals(java.util.Arrays.asList("北京", "朝阳区", "海淀区", "当前定位"), texts(areas));
        // Choosing the city itself lists every store of the city again; the assertion fixes their
        // exact address text.
        tap(areas, "北京");
        assertEquals("北京", text(home, R.id.location_name));
        assertEquals(java.util.Arrays.asList("北京市北京市海淀区中关村大街27号", "北京市北京市朝阳区建国路88号"), storeTexts(home, R.id.store_address));
        pass();
        click(home, R.id.location_select);
        tap(popup().findViewById(R.id.stores_recyclerview), "海淀区");
        // both filters: no store in Haidian changes brake pads
        pass();
        click(home, R.id.service_select);
        services = popup();
        tap(services, "更换刹车片");
        tap(services, "确定");
        settle();
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.stores_listview)).getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.stores_pulllayout).getVisibility());
        assertEquals("the empty picture", View.VISIBLE, home.findViewById(R.id.erro).getVisibility());
    }

    @Test
    public void rowsBoundAgainShowTheirOwnContentOnce() {
        System.setProperty("amap.latitude", "39.98");
        System.setProperty("amap.longitude", "116.31");
        HomeActivity home = launch();
        // the notices row scrolled out of sight and back lists its three notices once
        assertEquals(3, noticeTitles(item(home, 2)).size());
        // Scrolling to position 9 takes the notices row out of view, so scrolling back binds it
        // again.
        item(home, 9);
        assertEquals(3, noticeTitles(item(home, 2)).size());
        // reloading the stores leaves no pre-draw listener of the earlier rows on the window
        chooseCityForStores(home, "北京");
        RecyclerView stores = (RecyclerView) home.findViewById(R.id.stores_listview);
        // Counts pre-draw listeners before a pull-refresh; after the reload and layout the count
        // must not have grown.
        int listeners = preDrawListeners(stores);
        ShopTest.pull(home.findViewById(R.id.stores_pulllayout), true);
        waitFor("the stores again", () -> stores.getAdapter().getItemCount() == 2);
        layout(home);
        settle();
        assertTrue(preDrawListeners(stores) <= listeners);
        // a row of the stores' list adapter shows the distance, kept in metres, in km
        pass();
        // Takes the nearest store from the intent its row starts, then binds it in a fresh list
        // adapter row.
        stores.getChildAt(0).findViewById(R.id.rl).performClick();
        Stores nearest = (Stores) shadowOf(home).getNextStartedActivity().getSerializableExtra("store");
        View row = new StoresListViewAdapter(home, java.util.Collections.singletonList(nearest)).getView(0, null, null);
        // The distance is kept in metres and shown in km with two decimals: 676.46 / 1000 = 0.676,
        // shown as 0.68 KM.
        assertEquals("0.68 KM", ((TextView) row.findViewById(R.id.store_distance)).getText().toString());
        pass();
        // The adapter row's own click opens the same store's details, store 9.
        row.performClick();
        StoresDetailsActivity details = next(home, StoresDetailsActivity.class);
        assertTrue(shadowOf((WebView) details.findViewById(R.id.goods_webview)).getLastLoadedUrl().endsWith("storeDetail.html?storeId=9"));
    }

    @Test
    public void storeDetailsShowDistanceAndCallTheStore() {
        HomeActivity home = launch();
        chooseCityForStores(home, "北京");
        RecyclerView list = (RecyclerView) home.findViewById(R.id.stores_listview);
        pass();
        // The second row is the store with id 9, whose details page is loaded over https.
        list.getChildAt(1).findViewById(R.id.rl).performClick();
        StoresDetailsActivity details = next(home, StoresDetailsActivity.class);
        WebView page = (WebView) details.findViewById(R.id.goods_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://") && shadowOf(page).getLastLoadedUrl().endsWith("storeDetail.html?storeId=9"));
        assertEquals("no http part in the page that holds the app's interface", WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // The page's returnDistance call returns the text the bridge gives it for this store.
        assertEquals("10.85 km", pageCalls(page, "returnDistance"));
        // The page's call button raises an alert with the store's number; confirming starts a dial
        // intent, not a direct call.
        pageCalls(page, "callphone");
        assertEquals("010-62005678", alertMessage());
        alertButton(true);
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-62005678", dial.getDataString());
    }

    @Test
    public void mapShowsTheStoresAndOffersCallsAndNavigation() {
        HomeActivity home = launch();
        chooseCityForStores(home, "北京");
        pass();
        click(home, R.id.loction);
        // left at once: the store card, due a second after the map opens, does not come
        ActivityController<GenActivity> left = Robolectric.buildActivity(GenActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        left.get().findViewById(R.id.back).performClick();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow late = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no card after the map closed", late == null || !late.isShowing());
        pass();
        click(home, R.id.loction);
        GenActivity map = next(home, GenActivity.class);
        // Once the second has passed, the card of the nearest store shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View card = popup();
        assertEquals("the nearest store first", "小庞养车 朝阳旗舰店", ((TextView) card.findViewById(R.id.store_name)).getText().toString());
        assertEquals("5.16 km", ((TextView) card.findViewById(R.id.store_distance)).getText().toString());
        // another store's marker
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        // The other store's marker is found by its exact latitude, and clicking it fills the same
        // card with that store.
        for (Marker m : aMap.getMapScreenMarkers()) {
            if (m.getPosition().latitude == 39.9836) aMap.clickMarker(m);
        }
        assertEquals("小庞养车 海淀中关村店", ((TextView) card.findViewById(R.id.store_name)).getText().toString());
        // call it
        card.findViewById(R.id.phone).performClick();
        assertEquals("联系电话：010-62005678", alertMessage());
        alertButton(true);
        assertEquals("tel:010-62005678", shadowOf(map).getNextStartedActivity().getDataString());
        // navigation: no map app on this device, so only cancel is offered
        card.findViewById(R.id.nav).performClick();
        View choices = popup();
        PopupWindow nav = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(java.util.Arrays.asList("选择导航", "取消"), texts(choices));
        tap(choices, "取消");
        assertFalse(nav.isShowing());
        // the store's page
        card.findViewById(R.id.store_message).performClick();
        assertEquals("9", ((Stores) shadowOf(map).getNextStartedActivity().getSerializableExtra("store")).getStoreId());
    }

    @Test
    public void bookingAtAStoreWithoutACarAddsOneThenPicksServices() {
        HomeActivity home = launch();
        chooseCityForStores(home, "北京");
        pass();
        ((RecyclerView) home.findViewById(R.id.stores_listview)).getChildAt(1).findViewById(R.id.rl).performClick();
        StoresDetailsActivity details = next(home, StoresDetailsActivity.class);
        WebView page = (WebView) details.findViewById(R.id.goods_webview);
        pageCalls(page, "skipActivity");
        // The page's skipActivity call starts car adding for result with request code 1020.
        ShadowActivity.IntentForResult add = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(CarsAddActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(1020, add.requestCode);
        // Clearing the started intents first means the check below sees only what the cancelled
        // result started.
        shadowOf(details).clearNextStartedActivities();
        shadowOf(details).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        assertNull("backing out books nothing", shadowOf(details).getNextStartedActivity());
        CarsAddActivity adder = Robolectric.buildActivity(CarsAddActivity.class, add.intent).setup().get();
        addCar(adder, "速腾", "1.4T", "手动", "2018款 1.4T 手动舒适型");
        // Once a car is added and the result returned, booking opens with the store's id and name.
        returnTo(details, adder);
        ServiceInformationActivity booking = next(details, ServiceInformationActivity.class);
        assertEquals("9", booking.getIntent().getStringExtra("storeId"));
        assertEquals("小庞养车 海淀中关村店", booking.getIntent().getStringExtra("storeName"));
        settle();
        RecyclerView services = (RecyclerView) booking.findViewById(R.id.asi_recyclerview);
        // The booking screen lists the four services of this store, not the platform's full set.
        assertEquals("the store's four services", 4, services.getAdapter().getItemCount());
        assertTrue(texts(services).contains("更换机油"));
        pass();
        click(booking, R.id.btn_phone);
        assertEquals("010-62005678", alertMessage());
        alertButton(true);
        assertEquals("tel:010-62005678", shadowOf(booking).getNextStartedActivity().getDataString());
    }

    // ------------------------------------------------------------------ helpers

    /** The stores tab with no city: its dialog opens the picker, where a hot city is chosen; then the tab shows. */
    static void chooseCityForStores(HomeActivity home, String city) {
        // With no city chosen, the stores tab raises the no-city alert, whose positive button
        // starts the picker for a result.
        click(home, R.id.stores);
        assertEquals("未选择所属城市", alertMessage());
        alertButton(true);
        ShadowActivity.IntentForResult req = shadowOf(home).getNextStartedActivityForResult();
        CitySelectorActivity picker = Robolectric.buildActivity(CitySelectorActivity.class, req.intent).setup().get();
        settle();
        tap(picker.findViewById(R.id.city_selector_recyclerview), city);
        returnTo(home, picker);
        // After the city comes back, the tab is clicked again so that it shows and loads its
        // stores.
        click(home, R.id.stores);
        settle();
    }

    /**
     * Reads the text view with the given id in each laid-out row of the stores list, so only rows
     * inside the 800-pixel window are counted.
     */
    static List<String> storeTexts(Activity home, int id) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.stores_listview);
        settle();
        layout(home);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    /** The feed's row at this position, scrolled into view. */
    static View item(HomeActivity home, int position) {
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.home_recyclerview);
        // The row must be scrolled to and laid out before its holder exists; otherwise the lookup
        // gives null and the assertion fails.
        feed.scrollToPosition(position);
        layout(home);
        RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(position);
        assertNotNull("feed row " + position, holder);
        return holder.itemView;
    }

    /**
     * Reads every child of the notices flipper, so a row bound twice would show duplicate titles
     * here.
     */
    static List<String> noticeTitles(View row) {
        ViewGroup flipper = (ViewGroup) row.findViewById(R.id.home_notice);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < flipper.getChildCount(); i++) out.add(((TextView) flipper.getChildAt(i).findViewById(R.id.notice_tv)).getText().toString());
        return out;
    }

    /** Clicks the child of the group that shows now. */
    static void clickShown(ViewGroup group) {
        // Clicks only the first child that is visible and has click listeners, then runs the
        // posted work; a group with none fails the test.
        pass();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.hasOnClickListeners()) {
                child.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("nothing shown to click");
    }

    /**
     * Does what the page shown in the web view does when its button for this bridge method is
     * pressed: reads the page the view loaded and calls the page's JavaScriptInterface object with
     * the arguments the page passes.
     */
    static Object pageCalls(WebView view, String method) {
        // Fetches the page from the URL the web view last loaded, as UTF-8; a page that cannot be
        // read fails the test with its URL.
        String html;
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError("page " + shadowOf(view).getLastLoadedUrl(), e);
        }
        // The page's quote entities are turned back into quotes before searching for the call, and
        // the argument text is everything up to the first closing bracket.
        Matcher call = Pattern.compile("JavaScriptInterface\\." + method + "\\(([^)]*)\\)").matcher(html.replace("&quot;", "\""));
        assertTrue("the page calls " + method, call.find());
        List<String> args = new ArrayList<>();
        // An argument is either a single-quoted string or a number; for example ('21', 42) yields
        // 21 and 42, and an empty bracket yields no arguments.
        Matcher arg = Pattern.compile("'([^']*)'|(-?[0-9.]+)").matcher(call.group(1));
        while (arg.find()) {
            // Entities are replaced with &amp; last, so &amp;lt; ends as &lt; and is not decoded
            // twice.
            args.add((arg.group(1) != null ? arg.group(1) : arg.group(2)).replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        Object bridge = shadowOf(view).getJavascriptInterface("JavaScriptInterface");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            // The first declared method with the same name and argument count is called; its int
            // and double parameters are parsed from the text and the rest stay strings.
            if (!m.getName().equals(method) || m.getParameterCount() != args.size()) continue;
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                Class<?> type = m.getParameterTypes()[i];
                values[i] = type == int.class ? (Object) Integer.parseInt(args.get(i)) : type == double.class ? (Object) Double.parseDouble(args.get(i)) : args.get(i);
            }
            try {
                m.setAccessible(true);
                Object out = m.invoke(bridge, values);
                // Idles the main looper after the call so that any activity, dialog or text it
                // posts has happened before the caller checks.
                shadowOf(Looper.getMainLooper()).idle();
                return out;
            } catch (Exception e) {
                throw new AssertionError(method + args, e);
            }
        }
        throw new AssertionError("no bridge method " + method + " taking " + args);
    }

    /**
     * Gives the running test application, used here to reach its shadow for denying permissions.
     */
    private static android.app.Application RuntimeEnvironment() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Taps the home tab's city label and opens the picker it starts. */
    static CitySelectorActivity openPicker(HomeActivity home) {
        // The city label must start the picker for result with request code 1001; the picker is
        // built from that same intent.
        pass();
        click(home, R.id.tv_city);
        ShadowActivity.IntentForResult req = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1001, req.requestCode);
        CitySelectorActivity picker = Robolectric.buildActivity(CitySelectorActivity.class, req.intent).setup().get();
        settle();
        return picker;
    }

    /**
     * Reads the name of each laid-out store row, in list order, after settling and laying out so
     * that loaded rows are attached.
     */
    static List<String> storeNames(Activity home) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.stores_listview);
        settle();
        layout(home);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.store_name)).getText().toString());
        return out;
    }

    /**
     * Passing null only runs the main looper's pending work, so the list's own pending scroll is
     * laid out before its first child is read.
     */
    static View firstVisible(RecyclerView list) {
        layout(null);
        return list.getChildAt(0);
    }

    /**
     * Measures and lays out the decor view at exactly 480 by 800 pixels, idling before and after
     * so that posted updates land and post-layout work runs.
     */
    static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        if (activity != null) {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the app's AlertDialog that shows last (a loading dialog may have opened after it). */
    static String alertMessage() {
        // Returns null when no alert is showing, which lets tests assert that none came.
        android.app.Dialog d = alert();
        return d == null ? null : ((TextView) d.findViewById(R.id.alert_msg)).getText().toString();
    }

    /**
     * Expects a showing alert; the click's posted work runs before returning.
     */
    static void alertButton(boolean positive) {
        alert().findViewById(positive ? R.id.alert_btn_pos : R.id.alert_btn_neg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches shown dialogs from newest to oldest and returns the first still showing that has
     * the alert message view, so a later loading dialog without that view is skipped.
     */
    private static android.app.Dialog alert() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(R.id.alert_msg) != null) return d;
        }
        return null;
    }
}
