/*
 * Drives the app end to end under Robolectric against a local backend, as a base for screen tests.
 * Before each test, setUpHost starts the backend, routes the JVM's HTTPS traffic to it through
 * proxy properties, grants the runtime permissions and drops EventBus's default bus. Tests then
 * open screens with launch, login or order, follow started activities with next and returnTo, act
 * through click, type and tap, and read what shows through text, toast, dialogMessage, popup, row
 * and find. Network replies are posted to the main looper, so every step idles it, either a fixed
 * number of rounds (settle) or until a condition holds (waitFor). Taps first sleep past the app's
 * repeat-tap guard, which reads the wall clock, and then move the looper's clock on by as much.
 */
package com.prirero.smallpangcar.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.api.BaseApi;
import com.prirero.smallpangcar.app.activitys.WelcomeActivity;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

    /** Starts the backend replacement, points the app (HTTPS only, trusting its test certificate) and the billing stand-in at it; returns the port. */
    public static int host() throws Exception {
        // Every property below refers to the port this call returns, so the server must start
        // before any of them is set.
        int port = BackendServer.start(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + port);
        // The app's HTTPS requests reach this server through the proxy, so the JVM must trust its
        // certificate. The store is resolved from the test classpath and turned from a URI into a
        // file path, because the property takes a path.
        System.setProperty("javax.net.ssl.trustStore", Paths.get(BackendServer.class.getResource("/backend/backend.p12").toURI()).toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "backend");
        System.setProperty("beecloud.notifyUrl", "http://127.0.0.1:" + port + "/billing/notify");
        // The amap.* properties give the location code one fixed position and address in every
        // test, so the app's location fields always hold the same values.
        System.setProperty("amap.latitude", "39.91");
        System.setProperty("amap.longitude", "116.40");
        System.setProperty("amap.province", "北京市");
        System.setProperty("amap.city", "北京市");
        System.setProperty("amap.district", "东城区");
        System.setProperty("amap.address", "北京市东城区");
        return port;
    }

    /**
     * Permissions are granted on the shadow application, so the app's permission checks see them
     * as granted.
     */
    public static void grant() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.DISABLE_KEYGUARD, Manifest.permission.WAKE_LOCK, Manifest.permission.CALL_PHONE);
    }

    @Before
    public void setUpHost() throws Exception {
        // host runs again before every test, so the server is started anew and the proxy and
        // notify properties follow its latest port.
        host();
        BackendServer.reset();
        grant();
        // Screens of earlier tests are never destroyed, so they stay subscribed to the app's event
        // bus and would answer this test's events from their own state and preferences; each test
        // starts with a bus of its own, as each start of the app does.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // defaultInstance is a private static field, so reflection has to open it before writing
        // to it.
        bus.setAccessible(true);
        // The target object is null because the field is static. With the field cleared, the next
        // EventBus.getDefault() builds a fresh bus.
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Ten seconds of wall-clock time. Each round idles the looper, tests the condition and
        // then sleeps 10 ms so background threads such as the network can post their replies.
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
        // fail throws an AssertionError, so a caller never goes on past a timeout.
        fail("timed out waiting for " + what);
    }

    /** Waits for the app's toast that a request failed, then checks that its loading dialog has closed. */
    public static void failedWithDialogClosed(String what) {
        // A null toast never equals the literal, so the wait simply goes on until the app's
        // failure toast shows.
        waitFor(what, () -> "网络连接不可用!".equals(toast()));
        // getLatestDialog is read without a null check, so this helper expects the screen to have
        // shown its loading dialog before the request failed.
        assertFalse("the loading dialog closes", ShadowDialog.getLatestDialog().isShowing());
    }

    /** Lets requests in flight come back, then runs what they posted. */
    public static void settle() {
        // Thirty rounds of idling plus a 10 ms sleep give replies about 300 ms of real time.
        // Unlike waitFor, no condition is checked, so this suits replies that arrive within that
        // window.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle runs whatever the last sleep let arrive.
        ShadowLooper.idleMainLooper();
    }

    /** The launcher's start: the splash, then the home screen once the splash has passed. */
    public static HomeActivity launch() {
        // The package manager's launch intent carries the launcher action and category, so the
        // splash receives the same intent as a real start.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The test reads WelcomeActivity's static isComplete flag directly and waits until the
        // splash's prefetch sets it.
        waitFor("the home feed prefetch", () -> WelcomeActivity.isComplete);
        // Moves the looper's clock on by five seconds, so the splash's delayed start of the next
        // screen runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Robolectric records started intents instead of opening them, so the test checks the
        // recorded intent and builds HomeActivity from it.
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
        // getNextStartedActivity takes the recorded intent off the queue. Calling next twice for
        // one start therefore fails the second time.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + ", got " + intent, intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        // setup drives the activity through create, start, resume and visible, so the screen can
        // take input when it is returned.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Unlike tap, click neither waits out the repeat-tap guard nor climbs to a clickable parent.
     * It fits views that carry their own listener and have no guard.
     */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view shown", view != null);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * setText fires the field's text watchers as typing would. The cast fails if the id does not
     * name an EditText.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the app's last toast (SPToast shows it in its own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The text is read from R.id.message in the toast's own view, so a toast built without
        // that view makes this line throw.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    /** The message of the app's last AlertDialog, while it shows. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog yields null, so callers can wait for a message to go away as well as
        // to appear.
        if (dialog == null || !dialog.isShowing()) return null;
        TextView msg = (TextView) dialog.findViewById(R.id.alert_msg);
        return msg == null ? null : msg.getText().toString();
    }

    /** Presses the positive (true) or negative button of the app's last AlertDialog. */
    public static void dialogButton(boolean positive) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // There is no null check on the dialog, so a dialog with these button ids must have been
        // shown before this is called.
        dialog.findViewById(positive ? R.id.alert_btn_pos : R.id.alert_btn_neg).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static SharedPreferences prefs() {
        // Opens the same file name the app's SharedPreferencesUtils uses, so the test reads the
        // values the app wrote, such as LoginStatus and CarId.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesUtils.datastore, Context.MODE_PRIVATE);
    }

    /** Every text that the view tree shows, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An INVISIBLE or GONE view ends the walk down that branch, so its children are skipped
        // even when they are marked visible themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out. For a title "A" above a hidden group that holds "B", the
        // result is just ["A"].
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
            // The perform* lifecycle methods are hidden framework methods. Their signatures must
            // match the Android level Robolectric runs, or getDeclaredMethod throws and the
            // exception is rethrown unchecked.
            java.lang.reflect.Method pause = Activity.class.getDeclaredMethod("performPause");
            java.lang.reflect.Method stop = Activity.class.getDeclaredMethod("performStop", boolean.class, String.class);
            java.lang.reflect.Method restart = Activity.class.getDeclaredMethod("performRestart", boolean.class);
            java.lang.reflect.Method resume = Activity.class.getDeclaredMethod("performResume", boolean.class, String.class);
            for (java.lang.reflect.Method m : new java.lang.reflect.Method[] {pause, stop, restart, resume}) m.setAccessible(true);
            // The calls follow the platform's own order for a return (pause, stop, restart,
            // resume), because each step expects the state the one before it left.
            pause.invoke(activity);
            stop.invoke(activity, false, "returnTo");
            restart.invoke(activity, true);
            resume.invoke(activity, false, "returnTo");
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Requests that the resumed screen sends are given time to come back.
        settle();
    }

    /** Launches and logs in with the seed account through the me tab and LoginActivity; returns the home screen. */
    public static HomeActivity login() {
        HomeActivity home = launch();
        login(home);
        return home;
    }

    /** Logs in with the seed account from the me tab of the given home screen, through LoginActivity. */
    public static void login(HomeActivity home) {
        // The me tab opens first; tapping its name row must then start LoginActivity, or next
        // fails.
        click(home, R.id.user);
        settle();
        tap(home.findViewById(R.id.tv_name));
        com.prirero.smallpangcar.app.activitys.LoginActivity login = next(home, com.prirero.smallpangcar.app.activitys.LoginActivity.class);
        type(login, R.id.phone_number, "13800138000");
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        // The login counts as done only when the screen has finished and the app has stored
        // LoginStatus "1". Either condition alone could still be a failed attempt.
        waitFor("the login", () -> login.isFinishing() && "1".equals(prefs().getString("LoginStatus", "")));
        settle();
    }

    /**
     * Places a maintenance order through the app as a member does: log in (once), 去保养 on the home
     * feed, add a car the first time (search 速腾, then displacement, gearbox and model), check out
     * the suggested services, add a contact the first time, then choose the service way (the row of
     * its popup: R.id.storeservice, doorservice or homeservice for 配送到家), pick a service time
     * unless delivered, and submit. Returns the payment screen; its "orderId" extra is the new order.
     */
    public static com.prirero.smallpangcar.app.activitys.OrderPaymentActivity order(int way) {
        // When the preferences already record a login, the running home screen is reused through
        // HomeActivity.newInstance; otherwise login launches a new one.
        HomeActivity home = "1".equals(prefs().getString("LoginStatus", "")) ? HomeActivity.newInstance : login();
        click(home, R.id.home);
        settle();
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.home_recyclerview);
        // Waits until the feed has laid out its first row, where the maintenance button is looked
        // up next.
        row(feed, 0);
        tap(feed.findViewById(R.id.home_unkeep));
        Activity from = home;
        // An empty CarId means the member has no car yet, so the add-car flow runs. Afterwards the
        // next screen is started from CarsAddSecondActivity instead of home.
        if (prefs().getString("CarId", "").isEmpty()) {
            com.prirero.smallpangcar.app.activitys.CarsAddActivity cars = next(home, com.prirero.smallpangcar.app.activitys.CarsAddActivity.class);
            type(cars, R.id.search_edt, "速腾");
            // The search results show in a popup, and its first row is taken.
            tap(row(popup().findViewById(R.id.car_second_listview), 0).findViewById(R.id.cssr_ll));
            from = next(cars, com.prirero.smallpangcar.app.activitys.CarsAddSecondActivity.class);
            tap(row(from.findViewById(R.id.acas_cars_listview), 0));
            // The same popup list id is read twice, because each choice replaces the popup's rows
            // with the next step's options.
            tap(row(popup().findViewById(R.id.cars_listview), 0));
            tap(row(popup().findViewById(R.id.cars_listview), 0));
            settle();
        }
        // from is home or CarsAddSecondActivity, whichever started the services screen.
        com.prirero.smallpangcar.app.activitys.ServiceInformationActivity services = next(from, com.prirero.smallpangcar.app.activitys.ServiceInformationActivity.class);
        tap(services.findViewById(R.id.btn_pay));
        com.prirero.smallpangcar.app.activitys.OrderSubmitActivity submit = next(services, com.prirero.smallpangcar.app.activitys.OrderSubmitActivity.class);
        // This placeholder label marks a member with no contact yet.
        if (text(submit, R.id.contact_name).equals("+ 请添加联系人")) {
            tap(submit.findViewById(R.id.contact));
            com.prirero.smallpangcar.app.activitys.EditContactActivity contact = next(submit, com.prirero.smallpangcar.app.activitys.EditContactActivity.class);
            type(contact, R.id.name, "张三");
            type(contact, R.id.mobile, "13800138000");
            tap(contact.findViewById(R.id.address));
            // The address picker is a dialog whose confirm view carries the tag "submit". Pressing
            // it accepts the picker's current choice.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit").performClick();
            type(contact, R.id.addr, "建国路1号");
            // R.id.Model_management acts as the save button here, and the wait that follows
            // confirms the screen closed.
            tap(contact.findViewById(R.id.Model_management));
            waitFor("the new contact", contact::isFinishing);
            // The contact screen was started for a result, so its result is handed back to the
            // submit screen.
            returnTo(submit, contact);
        }
        // Store service needs no popup, because the code never opens the way chooser for it. For
        // homeservice the chooser opens, and the time step below is then skipped.
        if (way != R.id.storeservice) {
            tap(submit.findViewById(R.id.way));
            tap(popup().findViewById(way));
        }
        if (way != R.id.homeservice) {
            tap(submit.findViewById(R.id.service_time));
            tap(popup().findViewById(R.id.morning));
        }
        tap(submit.findViewById(R.id.btn_submit));
        // The submit screen finishes once the order is accepted, and it then starts the payment
        // screen that next opens.
        waitFor("the order", submit::isFinishing);
        return next(submit, com.prirero.smallpangcar.app.activitys.OrderPaymentActivity.class);
    }

    /** Hands the result that a finished activity set back to the one that started it for a result, as the system does. */
    public static void returnTo(Activity caller, Activity finished) {
        assertTrue("the screen closed", finished.isFinishing());
        // receiveResult passes the finished screen's request intent, result code and result data
        // to the caller's onActivityResult, as the system does.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** Lets the app's 500 ms guard against repeated taps pass (RepeatClicksUtils reads the wall clock); the looper's clock moves on as far. */
    public static void pass() {
        try {
            // Sleeps 520 ms, 20 ms more than the guard needs. The idleFor below moves the looper's
            // clock by 600 ms, so posts delayed within that span also run.
            Thread.sleep(520);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Taps a view as a user does, past the repeat-tap guard, on it or its nearest clickable parent. */
    public static void tap(View view) {
        // The climb to a parent with a click listener stops at the window root, whose parent is no
        // View.
        assertNotNull("view shown", view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        pass();
        // performClick returns false when no listener handled the click, so a view without a
        // clickable ancestor fails here.
        assertTrue("tappable " + view, view.performClick());
        ShadowLooper.idleMainLooper();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the first shown view with this text inside the view, as a user taps a list's item. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("shown: " + text + " in " + texts(root), v);
        tap(v);
    }

    /** Taps the text in the topmost window that shows it (activity, dialog or popup), once it shows. */
    public static void tapWhere(Predicate<String> text) {
        View target = null;
        // Up to 100 rounds. Each moves the looper's clock 20 ms and spends about 300 ms of real
        // time in settle, so the wait lasts about 30 seconds at most.
        for (int round = 0; round < 100 && target == null; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            settle();
            target = find(text);
        }
        assertNotNull("shown: " + text, target);
        tap(target);
    }

    public static void tapText(String text) {
        tapWhere(text::equals);
    }

    /** The content of the popup window shown last, laid out. */
    public static View popup() {
        // Idling first runs any post that still has to show the popup.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a popup shows", window != null && window.isShowing());
        View root = window.getContentView();
        // The popup is not laid out on its own here, so its content is measured 480 wide and at
        // most 800 high and then laid out, which makes the lists inside create their rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    /**
     * The row of a list at the position: a RecyclerView's row as the list laid it out itself, by
     * adapter position; else (a ListView, or rows not laid out) the list laid out on a tall screen.
     */
    public static View row(View list, int position) {
        // The lambda can only assign to an effectively final variable, so a one-element array
        // carries the row out of it.
        View[] row = new View[1];
        waitFor("row " + position, () -> {
            if (list instanceof RecyclerView) {
                // Gives the RecyclerView 20 ms of looper time per round to lay out rows on its
                // own.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
                if (holder != null) return (row[0] = holder.itemView) != null;
            }
            // The fallback measures the list exactly 1080 by 8000 and lays it out, so that many
            // rows exist. getChildAt counts children, which matches the position only while the
            // list starts at its top.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 8000);
            return (row[0] = ((ViewGroup) list).getChildAt(position)) != null;
        });
        return row[0];
    }

    /** How many pre-draw listeners the window that shows the view holds; each of them runs before every frame. */
    public static int preDrawListeners(View view) {
        try {
            // mOnPreDrawListeners is a private field of ViewTreeObserver and is null until a
            // listener is added.
            java.lang.reflect.Field field = android.view.ViewTreeObserver.class.getDeclaredField("mOnPreDrawListeners");
            field.setAccessible(true);
            Object listeners = field.get(view.getViewTreeObserver());
            if (listeners == null) return 0;
            // The holder's class is internal to the framework, so size is reached by reflection
            // too.
            java.lang.reflect.Method size = listeners.getClass().getDeclaredMethod("size");
            size.setAccessible(true);
            return (Integer) size.invoke(listeners);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The root views of all windows, oldest first. */
    public static List<View> windows() {
        // WindowManagerGlobal is a hidden class. Its view root names are walked in the order the
        // windows were added.
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        List<View> out = new ArrayList<>();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if (root != null) out.add(root);
        }
        return out;
    }

    /** The shown TextView whose text passes, in the topmost shown window that has one (not that of a finished activity). */
    public static View find(Predicate<String> text) {
        List<View> roots = windows();
        // Walks from the last window to the first, so the topmost window with a match wins.
        for (int i = roots.size() - 1; i >= 0; i--) {
            // Windows that are not shown and windows of finished activities are skipped, because
            // their views stay registered.
            if (!roots.get(i).isShown() || finishing(roots.get(i))) continue;
            View v = find(roots.get(i), text);
            if (v != null) return v;
        }
        return null;
    }

    public static View find(String text) {
        return find(text::equals);
    }

    /** Whether the window belongs to an activity that has finished (its window stays here). */
    private static boolean finishing(View root) {
        View v = root;
        while (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) v = ((ViewGroup) v).getChildAt(0);
        // The first leaf's context is used because the root view's own context may not be the
        // activity.
        Context c = v.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        // A window whose context chain holds no Activity (a popup over the application, say) never
        // counts as finished.
        return c instanceof Activity && ((Activity) c).isFinishing();
    }

    public static View find(View view, String text) {
        // The cast selects the Predicate overload. Without it, the method reference would be
        // ambiguous with find(View, String).
        return find(view, (Predicate<String>) text::equals);
    }

    /** The first shown TextView in the view's tree whose text passes. */
    public static View find(View view, Predicate<String> text) {
        // The search goes depth-first in child order and returns the first visible TextView that
        // matches, so earlier siblings win.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.test(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Adds a car from the picker: searches the series, then picks displacement, gearbox and model. */
    public static void addCar(com.prirero.smallpangcar.app.activitys.CarsAddActivity add, String series, String displacement, String gearbox, String model) {
        type(add, R.id.search_edt, series);
        // Search results show as text that ends in two spaces and the series name, and matching on
        // that suffix picks the result row.
        tapWhere(t -> t.endsWith("  " + series));
        com.prirero.smallpangcar.app.activitys.CarsAddSecondActivity second = next(add, com.prirero.smallpangcar.app.activitys.CarsAddSecondActivity.class);
        tapText(displacement);
        tapText(gearbox);
        tapText(model);
        // The picker screen finishes once a model is chosen; the settle afterwards lets the screen
        // below it refresh.
        waitFor("the car chosen", second::isFinishing);
        settle();
    }

    /** A request of the test's own to the backend replacement (path under BaseApi.BASE_PATH), as the app sends them. */
    public static JSONObject call(String method, String path, String token, String json) {
        try {
            // For GET, the JSON goes URL-encoded into the jsonStr query parameter; other methods
            // send it as a form body.
            HttpURLConnection c = (HttpURLConnection) new URL(BaseApi.BASE_PATH + path
                    + (method.equals("GET") ? "?jsonStr=" + URLEncoder.encode(json, "UTF-8") : "")).openConnection();
            c.setRequestMethod(method);
            // The token goes in a header named token, as the app sends it; null means an anonymous
            // request.
            if (token != null) c.setRequestProperty("token", token);
            if (!method.equals("GET")) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    // The body is a form field jsonStr whose value is URL-encoded UTF-8, matching
                    // the declared content type.
                    out.write(("jsonStr=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
                }
            }
            // An error status makes getInputStream throw, and the exception is rethrown unchecked.
            // A body that is not a JSON object fails in the JSONObject constructor.
            return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
