/*
 * Robolectric tests that drive the app's car screens from HomeActivity against BackendServer. They
 * cover adding a car by brand, series, displacement, gearbox and year, and switching the current
 * car. They also cover setting the default car and deleting cars in the garage, editing the
 * licence month and mileage in the car files, and adding, editing and booking maintenance records.
 * Each test logs in and walks from screen to screen with next(...) from the screen that started
 * the next one, so openCarFiles, openGarage and reopenRecords always hand back a newly started
 * activity. State shared between screens is checked through the prefs keys carName, CarId and
 * LoginStatus. Server failures are produced with BackendServer.stop or reset, and recovery is
 * exercised after host().
 */
package com.prirero.smallpangcar.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirero.smallpangcar.app.activitys.AddMaintenanceRecordsActivity;
import com.prirero.smallpangcar.app.activitys.CarFileActivity;
import com.prirero.smallpangcar.app.activitys.CarsAddActivity;
import com.prirero.smallpangcar.app.activitys.CarsAddSecondActivity;
import com.prirero.smallpangcar.app.activitys.ChooseAModelActivity;
import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.activitys.LoginActivity;
import com.prirero.smallpangcar.app.activitys.MaintenanceRecordsActivity;
import com.prirero.smallpangcar.app.activitys.MyGarageActivity;
import com.prirero.smallpangcar.app.activitys.OrderSubmitActivity;
import com.prirero.smallpangcar.app.activitys.ServiceInformationActivity;
import com.prirero.smallpangcar.app.bean.Car;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The garage, the car files and the maintenance records. */
public class CarsTest extends AppTest {

    /**
     * A letter tap in the index jumps the brand list. Choosing a brand and then a series opens the
     * second screen under the name "brand-series". Choosing displacement, gearbox and year saves
     * the car and makes it the one home shows.
     */
    @Test
    public void addACarByItsInitialThenSeriesDisplacementGearboxAndYear() {
        HomeActivity home = launch();
        login(home);
        click(home, R.id.home);
        settle();
        assertEquals("+添加爱车", text(home, R.id.tv_car));
        tap(home.findViewById(R.id.tv_car));
        CarsAddActivity add = next(home, CarsAddActivity.class);
        assertEquals("大众", ((TextView) find(add.findViewById(R.id.car_selector_recyclerview), "大众")).getText().toString());
        tap(add.findViewById(R.id.car_word_listview), "B");
        RecyclerView brands = (RecyclerView) add.findViewById(R.id.car_selector_recyclerview);
        assertEquals("B", ((TextView) row(brands, 2).findViewById(R.id.item_word)).getText().toString());
        // The jump is checked two ways: row 2 carries the B header, and the layout manager has
        // scrolled so that this row is the first visible one.
        assertEquals(2, ((LinearLayoutManager) brands.getLayoutManager()).findFirstVisibleItemPosition());
        tapText("本田");
        tapText("思域");
        CarsAddSecondActivity second = next(add, CarsAddSecondActivity.class);
        assertEquals("本田-思域", text(second, R.id.acas_cars_name));
        tapText("1.5L");
        tapText("CVT无级变速");
        tapText("2019款 220TURBO CVT 劲动版");
        // Saving is asynchronous, so the test waits for the second screen to finish. The first add
        // screen is closed along with it, as the next assert shows.
        waitFor("the car saved", second::isFinishing);
        assertTrue(add.isFinishing());
        // Lets home refresh its current-car label before it is read.
        settle();
        assertEquals("2019款 220TURBO CVT 劲动版", text(home, R.id.tv_car));
        CarFileActivity files = openCarFiles(home);
        // The car files row shows both the series name from the first screen and the year name
        // from the second.
        assertTrue(texts(files.findViewById(R.id.recyclerView)).containsAll(List.of("本田-思域", "2019款 220TURBO CVT 劲动版")));
    }

    /**
     * With no car yet, tv_car opens the add screen. Once a car exists, the same tap opens the
     * chooser, from which a second car is added and made current.
     */
    @Test
    public void switchTheCurrentCarAndAddOneFromTheChooser() {
        HomeActivity home = launch();
        login(home);
        click(home, R.id.home);
        settle();
        tap(home.findViewById(R.id.tv_car));
        addCar(next(home, CarsAddActivity.class), "速腾", "1.4T", "手动", "2018款 1.4T 手动舒适型");
        tap(home.findViewById(R.id.tv_car));
        ChooseAModelActivity chooser = next(home, ChooseAModelActivity.class);
        assertEquals(1, ((ListView) chooser.findViewById(R.id.garage_listview)).getAdapter().getCount());
        tap(chooser.findViewById(R.id.garage_add_car_btn));
        addCar(next(chooser, CarsAddActivity.class), "凯美瑞", "2.0L", "自动", "2019款 2.0L 自动豪华版");
        // The chooser reloads its list after the add screen returns, so the count of 2 is polled
        // for rather than asserted at once.
        waitFor("the chooser reloads", () -> ((ListView) chooser.findViewById(R.id.garage_listview)).getAdapter().getCount() == 2);
        tapText("丰田-凯美瑞");
        waitFor("the chooser closes", chooser::isFinishing);
        settle();
        assertEquals("2019款 2.0L 自动豪华版", text(home, R.id.tv_car));
        // The stored carName has a different form from the row text: manufacturer, brand and
        // series separated by spaces, not "brand-series".
        assertEquals("广汽丰田 丰田 凯美瑞", prefs().getString("carName", ""));
        MyGarageActivity garage = openGarage(home);
        // Choosing a car in the chooser also makes it the garage default, so only the other row
        // still offers "设为默认".
        assertEquals("已默认", buttonInRow(garage, "丰田-凯美瑞", R.id.set_to).getText().toString());
        assertEquals("设为默认", buttonInRow(garage, "大众-速腾", R.id.set_to).getText().toString());
    }

    /**
     * Adds two cars in the garage and makes the second one default, which home then shows. It
     * deletes the other car and checks that the current car stays, then deletes the last car and
     * checks that the stored name is cleared.
     */
    @Test
    public void setTheDefaultCarAndRemoveACarInTheGarage() {
        HomeActivity home = launch();
        login(home);
        MyGarageActivity garage = openGarage(home);
        tap(garage.findViewById(R.id.garage_add_car_btn));
        addCar(next(garage, CarsAddActivity.class), "速腾", "1.4T", "手动", "2018款 1.4T 手动舒适型");
        tap(garage.findViewById(R.id.garage_add_car_btn));
        addCar(next(garage, CarsAddActivity.class), "凯美瑞", "2.0L", "自动", "2019款 2.0L 自动豪华版");
        waitFor("two cars", () -> rows(garage) == 2);
        tap(buttonInRow(garage, "丰田-凯美瑞", R.id.set_to));
        // buttonInRow throws AssertionError when no row matches. Catching it and returning false
        // keeps the poll going through the moment the list is empty.
        waitFor("the garage reloads", () -> {
            try {
                return "已默认".equals(buttonInRow(garage, "丰田-凯美瑞", R.id.set_to).getText().toString());
            } catch (AssertionError reloading) {
                return false; // the list is being rebuilt and shows no rows for a moment
            }
        });
        assertEquals("设为默认", buttonInRow(garage, "大众-速腾", R.id.set_to).getText().toString());
        // Home's label follows the garage default, not only a choice made in the chooser.
        click(home, R.id.home);
        settle();
        assertEquals("2019款 2.0L 自动豪华版", text(home, R.id.tv_car));

        // The garage opened earlier is still used here, so the deletion is seen both in its own
        // reload and in the freshly opened garage below.
        tap(buttonInRow(garage, "大众-速腾", R.id.delete));
        waitFor("the row goes", () -> rows(garage) == 1);
        settle();
        assertEquals("removing another car keeps the current one", "2019款 2.0L 自动豪华版", text(home, R.id.tv_car));
        MyGarageActivity again = openGarage(home);
        assertEquals(1, rows(again));
        assertEquals("已默认", buttonInRow(again, "丰田-凯美瑞", R.id.set_to).getText().toString());
        tap(buttonInRow(again, "丰田-凯美瑞", R.id.delete));
        waitFor("the garage empties", () -> again.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        // The default "x" tells a stored empty value apart from a missing key. If the key were
        // absent the result would be "x", so reading "" proves carName was written as empty.
        assertEquals("", prefs().getString("carName", "x"));
        assertEquals(View.VISIBLE, openGarage(home).findViewById(R.id.no_data).getVisibility());
    }

    /**
     * Two deletions are started so close together that the first answer has not yet been handled.
     * Both cars must go, and the list must not gain duplicate rows from two reloads.
     */
    @Test
    public void twoCarsRemovedBeforeTheFirstAnswerBothGo() throws Exception {
        HomeActivity home = launch();
        login(home);
        MyGarageActivity garage = openGarage(home);
        tap(garage.findViewById(R.id.garage_add_car_btn));
        addCar(next(garage, CarsAddActivity.class), "速腾", "1.4T", "手动", "2018款 1.4T 手动舒适型");
        tap(garage.findViewById(R.id.garage_add_car_btn));
        addCar(next(garage, CarsAddActivity.class), "凯美瑞", "2.0L", "自动", "2019款 2.0L 自动豪华版");
        tap(garage.findViewById(R.id.garage_add_car_btn));
        addCar(next(garage, CarsAddActivity.class), "朗逸", "1.5L", "自动", "2019款 1.5L 自动舒适版");
        waitFor("three cars", () -> rows(garage) == 3);
        // Both delete views are taken from the same list state before any click, because the first
        // deletion rebuilds the rows.
        TextView first = buttonInRow(garage, "大众-速腾", R.id.delete), second = buttonInRow(garage, "丰田-凯美瑞", R.id.delete);
        pass();
        first.performClick();
        Thread.sleep(520); // past the repeat-tap guard, before the first answer is handled
        second.performClick();
        waitFor("one car left", () -> rows(garage) == 1);
        // Two settle calls let both answers and both reloads run. If each reload appended to the
        // list instead of replacing it, the count below would be above 1.
        settle();
        settle();
        assertEquals("each reload shows the garage once", 1, rows(garage));
        assertEquals(1, rows(openGarage(home)));
    }

    /**
     * A month picked for the licence date is shown as "2019-03", with the month zero-padded.
     * Mileage is saved on the keyboard's Done action, and a newly opened car files screen shows
     * both values.
     */
    @Test
    public void editTheLicenceDateAndTheMileage() {
        HomeActivity home = launch();
        login(home);
        MyGarageActivity garage = openGarage(home);
        tap(garage.findViewById(R.id.garage_add_car_btn));
        addCar(next(garage, CarsAddActivity.class), "速腾", "1.4T", "手动", "2018款 1.4T 手动舒适型");
        CarFileActivity files = openCarFiles(home);
        tap(row(files.findViewById(R.id.recyclerView), 0).findViewById(R.id.rl_time));
        pickMonth("2019", "3");
        waitFor("the date shown", () -> "2019-03".equals(((TextView) row(files.findViewById(R.id.recyclerView), 0).findViewById(R.id.license_time)).getText().toString()));
        EditText mileage = (EditText) row(files.findViewById(R.id.recyclerView), 0).findViewById(R.id.mileage);
        mileage.setText("12345");
        // Only the Done action commits the mileage; setText alone only changes the field.
        mileage.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        View row = row(openCarFiles(home).findViewById(R.id.recyclerView), 0);
        assertEquals("2019-03", ((TextView) row.findViewById(R.id.license_time)).getText().toString());
        assertEquals("12345", ((TextView) row.findViewById(R.id.mileage)).getText().toString());
    }

    /**
     * From licence month 2019-03 and mileage 12000, the records screen suggests the next
     * maintenance at 2019-09 and 17000, six months and 5000 later, together with its items.
     * Booking hands that suggestion to the services screen.
     */
    @Test
    public void maintenanceRecordsSuggestTheNextOneAndBookIt() {
        HomeActivity home = launch();
        login(home);
        MyGarageActivity garage = openGarage(home);
        tap(garage.findViewById(R.id.garage_add_car_btn));
        addCar(next(garage, CarsAddActivity.class), "速腾", "1.4T", "手动", "2018款 1.4T 手动舒适型");
        CarFileActivity files = openCarFiles(home);
        tap(row(files.findViewById(R.id.recyclerView), 0).findViewById(R.id.rl_time));
        pickMonth("2019", "3");
        settle();
        EditText mileage = (EditText) row(files.findViewById(R.id.recyclerView), 0).findViewById(R.id.mileage);
        mileage.setText("12000");
        mileage.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        tap(row(files.findViewById(R.id.recyclerView), 0).findViewById(R.id.Maintenance_records));
        MaintenanceRecordsActivity records = next(files, MaintenanceRecordsActivity.class);
        assertEquals("2019-09", text(records, R.id.Maintenance_time1));
        assertEquals("17000", text(records, R.id.Maintenance_mileage1));
        assertTrue(texts(records.findViewById(R.id.gridview1)).containsAll(List.of("更换机油", "更换机滤")));
        // In the delete test, layout being visible means the record list is empty, so here it
        // shows the car has no records yet.
        assertEquals(View.VISIBLE, records.findViewById(R.id.layout).getVisibility());
        // The Car passed to ServiceInformationActivity carries the suggested mileage 17000 rather
        // than the entered 12000, together with the car's year name and storeId "0".
        tap(records.findViewById(R.id.button1));
        Intent book = next(records, ServiceInformationActivity.class).getIntent();
        Car car = (Car) book.getSerializableExtra("car");
        assertEquals(1101, car.getCar_id());
        assertEquals("17000", car.getMileage());
        assertEquals("2018款 1.4T 手动舒适型", car.getYearName());
        assertEquals("0", book.getStringExtra("storeId"));
    }

    /**
     * Books maintenance for a car that is not the current one and places the order. The next
     * checkout from the same services screen must then order for the current car again.
     */
    @Test
    public void afterAnOrderForAnotherCarsRecordTheBookingGoesOnForTheCurrentCar() {
        HomeActivity home = launch();
        login(home);
        click(home, R.id.home);
        settle();
        tap(home.findViewById(R.id.tv_car));
        addCar(next(home, CarsAddActivity.class), "速腾", "1.4T", "手动", "2018款 1.4T 手动舒适型");
        tap(home.findViewById(R.id.tv_car));
        ChooseAModelActivity chooser = next(home, ChooseAModelActivity.class);
        tap(chooser.findViewById(R.id.garage_add_car_btn));
        addCar(next(chooser, CarsAddActivity.class), "凯美瑞", "2.0L", "自动", "2019款 2.0L 自动豪华版");
        waitFor("the chooser reloads", () -> ((ListView) chooser.findViewById(R.id.garage_listview)).getAdapter().getCount() == 2);
        tapText("丰田-凯美瑞");
        waitFor("the chooser closes", chooser::isFinishing);
        settle();
        // The current car's id is kept before booking for the other car, for comparison with the
        // second checkout.
        String current = prefs().getString("CarId", "");
        // the 速腾's record books its maintenance, and that order is placed
        CarFileActivity files = openCarFiles(home);
        RecyclerView cars = (RecyclerView) files.findViewById(R.id.recyclerView);
        // Row order in the car files is not assumed; the 速腾 row is found by its text.
        int sagitar = texts(row(cars, 0)).contains("大众-速腾") ? 0 : 1;
        tap(row(cars, sagitar).findViewById(R.id.rl_time));
        pickMonth("2019", "3");
        EditText mileage = (EditText) row(cars, sagitar).findViewById(R.id.mileage);
        mileage.setText("12000");
        mileage.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        tap(row(cars, sagitar).findViewById(R.id.Maintenance_records));
        MaintenanceRecordsActivity records = next(files, MaintenanceRecordsActivity.class);
        tap(records.findViewById(R.id.button1));
        ServiceInformationActivity services = next(records, ServiceInformationActivity.class);
        waitFor("the services", () -> find("更换机油") != null);
        tap(services.findViewById(R.id.btn_pay));
        OrderSubmitActivity submit = next(services, OrderSubmitActivity.class);
        // The first order page gets the booked car's id from the record, not the current car's.
        assertEquals(1101, submit.getIntent().getIntExtra("carId", -1));
        // Contact entry and payment are done with ShopTest's helpers on this order page.
        ShopTest.addContact(submit);
        tap(submit.findViewById(R.id.service_time));
        tap(find("上午"));
        tap(submit.findViewById(R.id.btn_submit));
        ShopTest.paying(submit);
        // the placed order reloads the list for the current car, which the next checkout orders
        tap(services.findViewById(R.id.btn_pay));
        Intent again = next(services, OrderSubmitActivity.class).getIntent();
        // The int extra is turned into a string to compare it with CarId, which prefs hold as a
        // string.
        assertEquals(current, "" + again.getIntExtra("carId", -1));
        assertEquals("2019款 2.0L 自动豪华版", again.getStringExtra("carName"));
    }

    /**
     * The same AddMaintenanceRecordsActivity serves for adding and editing, and its title shows
     * the mode. The test adds a record, then edits it through the row's button, then deletes it
     * from the edit screen.
     */
    @Test
    public void addEditAndDeleteAMaintenanceRecord() {
        HomeActivity home = launch();
        login(home);
        MyGarageActivity garage = openGarage(home);
        tap(garage.findViewById(R.id.garage_add_car_btn));
        addCar(next(garage, CarsAddActivity.class), "速腾", "1.4T", "手动", "2018款 1.4T 手动舒适型");
        CarFileActivity files = openCarFiles(home);
        tap(row(files.findViewById(R.id.recyclerView), 0).findViewById(R.id.Maintenance_records));
        MaintenanceRecordsActivity records = next(files, MaintenanceRecordsActivity.class);
        tap(records.findViewById(R.id.Model_management));
        AddMaintenanceRecordsActivity add = next(records, AddMaintenanceRecordsActivity.class);
        assertEquals("添加保养记录", text(add, R.id.title));
        tap(add.findViewById(R.id.Maintenance_time));
        pickMonth("2020", "5");
        type(add, R.id.driven_distance, "8000");
        tapText("更换机油");
        tapText("空调清洗");
        tap(add.findViewById(R.id.save));
        waitFor("the record saved", add::isFinishing);
        waitFor("the list reloads", () -> records.findViewById(R.id.layouts).getVisibility() == View.VISIBLE);
        View record = row(records.findViewById(R.id.recyclerView), 0);
        // Row texts come in this order: month, mileage, the chosen items in the order they were
        // tapped, then the button label. The suggestion moves to 2020-11, six months after
        // 2020-05.
        assertEquals(List.of("2020-05", "8000", "更换机油", "空调清洗", "修改记录"), texts(record));
        assertEquals("2020-11", text(records, R.id.Maintenance_time1));

        tap(record.findViewById(R.id.button));
        AddMaintenanceRecordsActivity edit = next(records, AddMaintenanceRecordsActivity.class);
        assertEquals("编辑保养记录", text(edit, R.id.title));
        assertEquals("2020-05", text(edit, R.id.time));
        assertEquals("8000", text(edit, R.id.driven_distance));
        type(edit, R.id.driven_distance, "9000");
        // Tapping an item that is already chosen deselects it, so the saved items become 更换机油 and
        // 更换刹车片.
        tapText("空调清洗");
        tapText("更换刹车片");
        tap(edit.findViewById(R.id.save));
        waitFor("the record updated", edit::isFinishing);
        settle();
        // A newly opened records screen confirms that the edit was saved and not only shown in the
        // old list.
        MaintenanceRecordsActivity reopened = reopenRecords(files);
        assertEquals(List.of("2020-05", "9000", "更换机油", "更换刹车片", "修改记录"), texts(row(reopened.findViewById(R.id.recyclerView), 0)));

        tap(row(reopened.findViewById(R.id.recyclerView), 0).findViewById(R.id.button));
        AddMaintenanceRecordsActivity delete = next(reopened, AddMaintenanceRecordsActivity.class);
        tap(delete.findViewById(R.id.delete));
        waitFor("the record deleted", delete::isFinishing);
        // The screen that opened the editor reloads on its return and shows the empty layout. A
        // newly opened one shows the same.
        waitFor("the list empties", () -> reopened.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, reopenRecords(files).findViewById(R.id.layout).getVisibility());
    }

    /**
     * Saving checks month, then mileage, then items, and toasts the first one missing while the
     * screen stays open. With the server stopped, the item list cannot load, and saving then asks
     * for items as well.
     */
    @Test
    public void aMaintenanceRecordNeedsDateMileageAndItems() {
        HomeActivity home = launch();
        login(home);
        MyGarageActivity garage = openGarage(home);
        tap(garage.findViewById(R.id.garage_add_car_btn));
        addCar(next(garage, CarsAddActivity.class), "速腾", "1.4T", "手动", "2018款 1.4T 手动舒适型");
        CarFileActivity files = openCarFiles(home);
        MaintenanceRecordsActivity records = reopenRecords(files);
        tap(records.findViewById(R.id.Model_management));
        AddMaintenanceRecordsActivity add = next(records, AddMaintenanceRecordsActivity.class);
        tap(add.findViewById(R.id.save));
        assertEquals("请选择保养时间!", toast());
        tap(add.findViewById(R.id.Maintenance_time));
        pickMonth("2020", "5");
        tap(add.findViewById(R.id.save));
        assertEquals("请填写行驶里程!", toast());
        type(add, R.id.driven_distance, "8000");
        tap(add.findViewById(R.id.save));
        assertEquals("请选择保养项目!", toast());
        assertTrue(!add.isFinishing());
        // The rejected saves stored nothing, so a newly opened records screen is still empty.
        assertEquals(View.VISIBLE, reopenRecords(files).findViewById(R.id.layout).getVisibility());
        BackendServer.stop();
        reopenRecords(files);
        failedWithDialogClosed("the failed load");
        // when the items could not be loaded, saving asks for them as well
        BackendServer.stop();
        tap(records.findViewById(R.id.Model_management));
        AddMaintenanceRecordsActivity offline = next(records, AddMaintenanceRecordsActivity.class);
        tap(offline.findViewById(R.id.Maintenance_time));
        pickMonth("2020", "5");
        type(offline, R.id.driven_distance, "8000");
        // Clears earlier toasts, so the toast read next can only come from this save.
        ShadowToast.reset();
        tap(offline.findViewById(R.id.save));
        assertEquals("请选择保养项目!", toast());
    }

    /**
     * A search with no match shows the erro view. A car chosen while logged out finishes at once
     * and is kept only locally, in CarId and on home's label. After login the server's car files
     * are empty.
     */
    @Test
    public void searchWithoutMatchShowsNoDataAndALoggedOutChoiceStaysLocal() {
        HomeActivity home = launch();
        tap(home.findViewById(R.id.tv_car));
        CarsAddActivity add = next(home, CarsAddActivity.class);
        type(add, R.id.search_edt, "没有这种车");
        waitFor("no data", () -> add.findViewById(R.id.erro).getVisibility() == View.VISIBLE);
        type(add, R.id.search_edt, "朗逸");
        // Search results show manufacturer and series separated by two spaces.
        tapText("上汽大众  朗逸");
        CarsAddSecondActivity second = next(add, CarsAddSecondActivity.class);
        tapText("1.5L");
        tapText("手动");
        tapText("2019款 1.5L 手动风尚版");
        // Logged out, the second screen has already finished when the year is chosen, so no wait
        // is needed, unlike the logged-in save.
        assertTrue(second.isFinishing());
        settle();
        assertEquals("2019款 1.5L 手动风尚版", text(home, R.id.tv_car));
        assertEquals("1302", prefs().getString("CarId", ""));
        login(home);
        assertEquals(View.VISIBLE, openCarFiles(home).findViewById(R.id.no_data).getVisibility());
    }

    /**
     * After BackendServer.reset, the next request is answered as an expired login. The chooser
     * shows a login dialog and the car files show a toast, and both set LoginStatus to "0".
     */
    @Test
    public void garageScreensDropAnExpiredLogin() {
        HomeActivity home = launch();
        login(home);
        click(home, R.id.home);
        settle();
        tap(home.findViewById(R.id.tv_car));
        addCar(next(home, CarsAddActivity.class), "速腾", "1.4T", "手动", "2018款 1.4T 手动舒适型");
        BackendServer.reset();
        tap(home.findViewById(R.id.tv_car));
        ChooseAModelActivity chooser = next(home, ChooseAModelActivity.class);
        assertEquals("请登录账号！", dialogMessage());
        assertEquals("0", prefs().getString("LoginStatus", ""));
        // Confirming the dialog starts LoginActivity from the chooser.
        dialogButton(true);
        assertEquals(LoginActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

        login(home);
        click(home, R.id.user);
        settle();
        tap(home.findViewById(R.id.tv_car_file));
        // The reset comes after the tap, so only the car files' own load meets the expired login.
        // The screen then shows a toast and leaves no_data hidden.
        BackendServer.reset();
        CarFileActivity files = next(home, CarFileActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
        assertEquals("0", prefs().getString("LoginStatus", ""));
        assertEquals(View.GONE, files.findViewById(R.id.no_data).getVisibility());
    }

    /**
     * Without an active network, picking a licence month only toasts and leaves the date empty.
     * With the network back but the server stopped, the car files show the erro image, which
     * reloads the list after host().
     */
    @Test
    public void licenceDateNeedsTheNetwork() throws Exception {
        HomeActivity home = launch();
        login(home);
        MyGarageActivity garage = openGarage(home);
        tap(garage.findViewById(R.id.garage_add_car_btn));
        addCar(next(garage, CarsAddActivity.class), "速腾", "1.4T", "手动", "2018款 1.4T 手动舒适型");
        CarFileActivity files = openCarFiles(home);
        ConnectivityManager cm = (ConnectivityManager) files.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active NetworkInfo makes the connectivity service report no connection. The saved
        // object is put back below.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(row(files.findViewById(R.id.recyclerView), 0).findViewById(R.id.rl_time));
        pickMonth("2019", "3");
        assertEquals("网络连接不可用!", toast());
        assertEquals("", ((TextView) row(files.findViewById(R.id.recyclerView), 0).findViewById(R.id.license_time)).getText().toString());
        // online with the server unreachable, the car files show the image that retries
        shadowOf(cm).setActiveNetworkInfo(online);
        BackendServer.stop();
        CarFileActivity offline = openCarFiles(home);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.erro).getVisibility());
        // The loading dialog is closed after the failure, and the erro image is left as the way to
        // retry.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host();
        tap(offline.findViewById(R.id.erro));
        waitFor("the car files", () -> rows(offline) == 1);
    }

    /**
     * A garage whose load fails shows the erro image and no open dialog. After host(), tapping the
     * image reloads it. It shows no_data, since this test adds no car.
     */
    @Test
    public void aGarageThatFailsToLoadOffersARetry() throws Exception {
        HomeActivity home = launch();
        login(home);
        CarFileActivity files = openCarFiles(home);
        BackendServer.stop();
        tap(files.findViewById(R.id.Model_management));
        MyGarageActivity garage = next(files, MyGarageActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, garage.findViewById(R.id.erro).getVisibility());
        host();
        tap(garage.findViewById(R.id.erro));
        settle();
        assertEquals(View.VISIBLE, garage.findViewById(R.id.no_data).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static CarFileActivity openCarFiles(HomeActivity home) {
        // Switches home to the user tab and settles so its views are bound. Then it taps the car
        // files entry and returns the activity that tap started.
        click(home, R.id.user);
        settle();
        tap(home.findViewById(R.id.tv_car_file));
        return next(home, CarFileActivity.class);
    }

    /**
     * The garage is only reached through the car files' Model_management entry, so each call
     * starts a new car files screen and a new garage.
     */
    private static MyGarageActivity openGarage(HomeActivity home) {
        CarFileActivity files = openCarFiles(home);
        tap(files.findViewById(R.id.Model_management));
        return next(files, MyGarageActivity.class);
    }

    /**
     * Always uses the first car row, so it suits tests that have a single car.
     */
    private static MaintenanceRecordsActivity reopenRecords(CarFileActivity files) {
        tap(row(files.findViewById(R.id.recyclerView), 0).findViewById(R.id.Maintenance_records));
        return next(files, MaintenanceRecordsActivity.class);
    }

    private static int rows(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Counts adapter items, not laid-out children. It gives 0 before an adapter is set, so
        // waitFor polls during a load do not throw.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The view with the id in the garage row that shows the text. */
    private static TextView buttonInRow(Activity activity, String rowText, int id) {
        // Scans rows by position and returns the view from the first row whose texts include
        // rowText. If none does, it throws AssertionError, which the default-setting poll relies
        // on.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (texts(row).contains(rowText)) return (TextView) row.findViewById(id);
        }
        throw new AssertionError("no row shows " + rowText);
    }

    /** Picks year and month in the shown date picker and confirms. */
    private static void pickMonth(String year, String month) {
        View picker = null;
        // Looks through every window root, and the last root holding a view tagged "year" is used.
        for (View root : windows()) if (root.findViewWithTag("year") != null) picker = root;
        assertNotNull("a date picker shows", picker);
        // Each value is searched only inside its own tagged column, so a month such as "3" cannot
        // match a year item, nor the other way round.
        for (String[] pick : new String[][]{{"year", year}, {"month", month}}) {
            ViewGroup column = (ViewGroup) picker.findViewWithTag(pick[0]);
            View item = find(column, pick[1]);
            assertNotNull(pick[1], item);
            item.performClick();
        }
        // The view tagged "submit" confirms the choice, and settle lets the resulting save or
        // toast run before the caller checks it.
        picker.findViewWithTag("submit").performClick();
        settle();
    }
}
