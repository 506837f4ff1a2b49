package com.prirero.smallpangcar.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.activitys.WelcomeActivity;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does: the backend replacement on this machine behind the JVM's proxy
 * setting, the location stand-in's setting, the permissions a user grants at the prompt, and the
 * screens driven through their own views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Starts the backend replacement and points the app at it; returns the port. */
    public static int host() throws Exception {
        int port = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        System.setProperty("amap.latitude", "39.91");
        System.setProperty("amap.longitude", "116.40");
        System.setProperty("amap.province", "北京市");
        System.setProperty("amap.city", "北京市");
        System.setProperty("amap.district", "东城区");
        System.setProperty("amap.address", "北京市东城区");
        return port;
    }

    public static void grant() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.DISABLE_KEYGUARD, Manifest.permission.WAKE_LOCK, Manifest.permission.CALL_PHONE);
    }

    @Before
    public void setUpHost() throws Exception {
        host();
        BackendServer.reset();
        grant();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets requests in flight come back, then runs what they posted. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The launcher's start: the splash, then the home screen once the splash has passed. */
    public static HomeActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        waitFor("the home feed prefetch", () -> WelcomeActivity.isComplete);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertTrue("the splash opens the home screen", next != null
                && HomeActivity.class.getName().equals(next.getComponent().getClassName()));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        settle();
        return home;
    }

    /** Opens the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + ", got " + intent, intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view shown", view != null);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the app's last toast (SPToast shows it in its own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    /** The message of the app's last AlertDialog, while it shows. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView msg = (TextView) dialog.findViewById(R.id.alert_msg);
        return msg == null ? null : msg.getText().toString();
    }

    /** Presses the positive (true) or negative button of the app's last AlertDialog. */
    public static void dialogButton(boolean positive) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(positive ? R.id.alert_btn_pos : R.id.alert_btn_neg).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesUtils.datastore, Context.MODE_PRIVATE);
    }

    /** Every text that the view tree shows, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The user comes back to the given activity from one on top of it: it pauses, stops, restarts and resumes. */
    public static void returnTo(Activity activity) {
        try {
            java.lang.reflect.Method pause = Activity.class.getDeclaredMethod("performPause");
            java.lang.reflect.Method stop = Activity.class.getDeclaredMethod("performStop", boolean.class, String.class);
            java.lang.reflect.Method restart = Activity.class.getDeclaredMethod("performRestart", boolean.class);
            java.lang.reflect.Method resume = Activity.class.getDeclaredMethod("performResume", boolean.class, String.class);
            for (java.lang.reflect.Method m : new java.lang.reflect.Method[] {pause, stop, restart, resume}) m.setAccessible(true);
            pause.invoke(activity);
            stop.invoke(activity, false, "returnTo");
            restart.invoke(activity, true);
            resume.invoke(activity, false, "returnTo");
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        settle();
    }

    /** Logs in with the seed account through the me tab and LoginActivity; returns the home screen. */
    public static com.prirero.smallpangcar.app.activitys.HomeActivity login() {
        HomeActivity home = launch();
        click(home, R.id.user);
        settle();
        click(home, R.id.tv_name);
        com.prirero.smallpangcar.app.activitys.LoginActivity login = next(home, com.prirero.smallpangcar.app.activitys.LoginActivity.class);
        type(login, R.id.phone_number, "13800138000");
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        waitFor("the login", () -> "1".equals(prefs().getString("LoginStatus", "")));
        settle();
        return home;
    }

    /**
     * Places a maintenance order through the app as a member does: log in (once), 去保养 on the home
     * feed, add a car the first time (search 速腾, then displacement, gearbox and model), check out
     * the suggested services, add a contact the first time, then either pick a service time (in
     * store) or choose 配送到家, and submit. Returns the payment screen; its "orderId" extra is the
     * new order.
     */
    public static com.prirero.smallpangcar.app.activitys.OrderPaymentActivity order(boolean delivery) {
        HomeActivity home = "1".equals(prefs().getString("LoginStatus", "")) ? HomeActivity.newInstance : login();
        click(home, R.id.home);
        settle();
        android.support.v7.widget.RecyclerView feed = (android.support.v7.widget.RecyclerView) home.findViewById(R.id.home_recyclerview);
        row(feed, 0);
        tap(feed.findViewById(R.id.home_unkeep));
        Activity from = home;
        if (prefs().getString("CarId", "").isEmpty()) {
            com.prirero.smallpangcar.app.activitys.CarsAddActivity cars = next(home, com.prirero.smallpangcar.app.activitys.CarsAddActivity.class);
            type(cars, R.id.search_edt, "速腾");
            tap(row(popup().findViewById(R.id.car_second_listview), 0).findViewById(R.id.cssr_ll));
            from = next(cars, com.prirero.smallpangcar.app.activitys.CarsAddSecondActivity.class);
            tap(row(from.findViewById(R.id.acas_cars_listview), 0));
            tap(row(popup().findViewById(R.id.cars_listview), 0));
            tap(row(popup().findViewById(R.id.cars_listview), 0));
            settle();
        }
        com.prirero.smallpangcar.app.activitys.ServiceInformationActivity services = next(from, com.prirero.smallpangcar.app.activitys.ServiceInformationActivity.class);
        tap(services.findViewById(R.id.btn_pay));
        com.prirero.smallpangcar.app.activitys.OrderSubmitActivity submit = next(services, com.prirero.smallpangcar.app.activitys.OrderSubmitActivity.class);
        if (text(submit, R.id.contact_name).equals("+ 请添加联系人")) {
            tap(submit.findViewById(R.id.contact));
            com.prirero.smallpangcar.app.activitys.EditContactActivity contact = next(submit, com.prirero.smallpangcar.app.activitys.EditContactActivity.class);
            type(contact, R.id.name, "张三");
            type(contact, R.id.mobile, "13800138000");
            tap(contact.findViewById(R.id.address));
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit").performClick();
            type(contact, R.id.addr, "建国路1号");
            tap(contact.findViewById(R.id.Model_management));
            waitFor("the new contact", contact::isFinishing);
            returnTo(submit, contact);
        }
        if (delivery) {
            tap(submit.findViewById(R.id.way));
            tap(popup().findViewById(R.id.homeservice));
        } else {
            tap(submit.findViewById(R.id.service_time));
            tap(popup().findViewById(R.id.morning));
        }
        tap(submit.findViewById(R.id.btn_submit));
        waitFor("the order", submit::isFinishing);
        return next(submit, com.prirero.smallpangcar.app.activitys.OrderPaymentActivity.class);
    }

    /** Hands the result of a finished activity back to the one that started it for a result. */
    public static void returnTo(Activity caller, Activity finished) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** Taps a view as a user does, after the app's half-second guard against repeated taps. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Lays out a list (ListView or RecyclerView) on a tall screen and returns its row at position. */
    public static View row(View list, int position) {
        waitFor("row " + position, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 8000);
            return ((ViewGroup) list).getChildCount() > position;
        });
        return ((ViewGroup) list).getChildAt(position);
    }
}
