/*
 * Drives HomeActivity under Robolectric through AppTest's helpers. The tests cover the feed and
 * preferences after launch, tab switching with its city prompt, the tab restored after recreation,
 * the support dial intent and the back-key exit. Which tab is current is read from the colour of
 * each tab icon's GradientDrawable, and currentTabIcons fails on any colour outside the two known
 * ones. touch sends raw motion events through the decor view, so the hierarchy picks the receiving
 * view by position. The exit test installs a SecurityManager that turns a process exit into an
 * exception, and puts the previous manager back afterwards.
 */
package com.prirero.smallpangcar.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirero.smallpangcar.app.activitys.CitySelectorActivity;
import com.prirero.smallpangcar.app.activitys.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the tabs, calling customer service and leaving the app. */
public class StartTest extends AppTest {

    @Test
    public void startShowsHomeFeedFromServer() {
        HomeActivity home = launch();
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.home_recyclerview);
        // Both checks rest on data the launch stores: a feed with more than three sections, and
        // the customer phone and bak_code values written into preferences.
        assertTrue("feed sections", feed.getAdapter().getItemCount() > 3);
        assertEquals("400-820-8888", prefs().getString("phone", ""));
        assertFalse(prefs().getString("bak_code", "").isEmpty());
    }

    @Test
    public void tabsSwitchAndStoresAskForACityFirst() {
        HomeActivity home = launch();
        // Home is current right after launch; list order is home, stores, support, user, as
        // currentTabIcons reads them.
        assertEquals(List.of(true, false, false, false), currentTabIcons(home));
        int[] city = new int[2];
        // The city label's window position is captured while home shows, so the later tap can aim
        // at the same spot once the stores tab covers it.
        home.findViewById(R.id.tv_city).getLocationInWindow(city);
        click(home, R.id.stores);
        // With no city chosen, the stores tab opens this dialog instead of switching, and its
        // positive button leads to CitySelectorActivity.
        assertEquals("未选择所属城市", dialogMessage());
        dialogButton(true);
        CitySelectorActivity picker = next(home, CitySelectorActivity.class);
        pass();
        // Picking the current city sets a city, so the next stores click switches tabs instead of
        // prompting again.
        click(picker, R.id.current_city);
        returnTo(home, picker);
        // the first visit of 门店: a tap on the blank left of its title bar reaches nothing under it
        click(home, R.id.stores);
        settle();
        assertEquals(List.of(false, true, false, false), currentTabIcons(home));
        pass();
        // The tap lands 5 px inside the label's top-left corner; no started activity shows the
        // stores tab took the tap rather than the home tab's city label beneath it.
        touch(home, city[0] + 5, city[1] + 5);
        assertNull("no city picker under the stores tab", shadowOf(home).getNextStartedActivity());
        click(home, R.id.user);
        assertEquals("登录/注册", text(home, R.id.tv_name));
        // findViewById still finds the stores title, so the tab stays attached and is only hidden.
        assertFalse("the stores tab is hidden under 我的", home.findViewById(R.id.store_title).isShown());
        assertEquals(List.of(false, false, false, true), currentTabIcons(home));
        // A non-back key must leave the tab state unchanged.
        home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("a key other than back leaves the tab", List.of(false, false, false, true), currentTabIcons(home));
        click(home, R.id.home);
        assertEquals(List.of(true, false, false, false), currentTabIcons(home));
        assertTrue(home.findViewById(R.id.tv_city).isShown());
    }

    @Test
    public void aRecreatedHomeShowsTheTabItShowedOnce() {
        HomeActivity first = launch();
        // A second activity is built from the launched one's intent so an ActivityController can
        // recreate it.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, first.getIntent()).setup();
        settle();
        click(controller.get(), R.id.user);
        controller.recreate();
        settle();
        HomeActivity home = controller.get();
        ViewGroup content = (ViewGroup) home.findViewById(R.id.fragment_content);
        // Exactly two children means recreation restored the home and user tab fragments without
        // adding new copies beside them.
        assertEquals("the home and me tabs, once each", 2, content.getChildCount());
        assertEquals(List.of(false, false, false, true), currentTabIcons(home));
        assertFalse(home.findViewById(R.id.home_recyclerview).isShown());
        click(home, R.id.home);
        settle();
        assertEquals(List.of(true, false, false, false), currentTabIcons(home));
        assertTrue(home.findViewById(R.id.home_recyclerview).isShown());
        assertFalse(home.findViewById(R.id.tv_settings).isShown());
    }

    /** Whether each tab icon, in bar order, shows the current tab's colour (else the others' grey). */
    private static List<Boolean> currentTabIcons(Activity home) {
        // colorhead marks the current tab and colorTextContent2 the others; any third colour fails
        // the assertion instead of counting as not current.
        int current = home.getResources().getColor(R.color.colorhead), other = home.getResources().getColor(R.color.colorTextContent2);
        List<Boolean> out = new ArrayList<>();
        for (int id : new int[] {R.id.home_image, R.id.stores_image, R.id.support_image, R.id.user_image}) {
            // getCurrent() resolves a state-list drawable to its active child (a plain drawable
            // returns itself), so the colour follows the icon's selected state; the cast requires
            // a GradientDrawable.
            int colour = ((GradientDrawable) ((ImageView) home.findViewById(id)).getDrawable().getCurrent()).getColor().getDefaultColor();
            assertTrue("a tab colour", colour == current || colour == other);
            out.add(colour == current);
        }
        return out;
    }

    /** A finger's tap at the point of the window, as the screen delivers it. */
    private static void touch(Activity activity, float x, float y) {
        View root = activity.getWindow().getDecorView();
        // Both events share one down time, and the up follows 50 ms later with meta state 0, a
        // short tap at one point.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void supportDialsTheServersNumber() {
        HomeActivity home = launch();
        click(home, R.id.support);
        // The dialog shows the server's number, and the positive button starts ACTION_DIAL with a
        // tel: URI of that same number; ACTION_DIAL only opens the dialer and places no call.
        assertEquals("400-820-8888", dialogMessage());
        dialogButton(true);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-8888", dial.getDataString());
    }

    @Test
    public void thirdBackPressLeavesTheApp() {
        HomeActivity home = launch();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // The first press shows nothing testable; this assertion only marks that the call returned
        // without throwing.
        assertNotNull(home);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再点一下退出!", toast());
        SecurityManager before = System.getSecurityManager();
        // checkExit turns an exit into a SecurityException carrying the status; the empty
        // checkPermission lets every other check pass, including putting the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            // Reached only if the third press never tried to end the process.
            assertTrue("the process would have ended", false);
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in finally so a failed assertion cannot leave later tests unable to exit.
            System.setSecurityManager(before);
        }
        // The activity must be finishing before the exit call, because the exception stops
        // onKeyDown at that call.
        assertTrue(home.isFinishing());
    }
}
