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
}
