package com.prirero.smallpangcar.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.prirero.smallpangcar.app.activitys.CitySelectorActivity;
import com.prirero.smallpangcar.app.activitys.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1, J2, J4, J5: the start, the tabs, calling customer service and leaving the app. */
public class StartTest extends AppTest {

    @Test
    public void startShowsHomeFeedFromServer() {
        HomeActivity home = launch();
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.home_recyclerview);
        assertTrue("feed sections", feed.getAdapter().getItemCount() > 3);
        assertEquals("400-820-8888", prefs().getString("phone", ""));
        assertFalse(prefs().getString("bak_code", "").isEmpty());
    }

    @Test
    public void tabsSwitchAndStoresAskForACityFirst() {
        HomeActivity home = launch();
        click(home, R.id.user);
        assertEquals("登录/注册", text(home, R.id.tv_name));
        assertTrue(home.findViewById(R.id.user_image).isSelected());
        click(home, R.id.stores);
        assertEquals("未选择所属城市", dialogMessage());
        dialogButton(true);
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CitySelectorActivity.class.getName(), picker.getComponent().getClassName());
        click(home, R.id.home);
        assertTrue(home.findViewById(R.id.home_image).isSelected());
    }

    @Test
    public void supportDialsTheServersNumber() {
        HomeActivity home = launch();
        click(home, R.id.support);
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
        assertNotNull(home);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再点一下退出!", toast());
        SecurityManager before = System.getSecurityManager();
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
            assertTrue("the process would have ended", false);
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(home.isFinishing());
    }
}
