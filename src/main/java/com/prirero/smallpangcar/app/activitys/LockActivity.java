/*
 * Shows a screen over the lock screen that turns the display on and keeps it on while visible;
 * when a new intent reaches an existing instance while the screen is off, a wake lock briefly
 * wakes the display.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import com.prirero.smallpangcar.app.R;

public class LockActivity extends Activity {

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_lock);
    }

    @Override
    protected void onNewIntent( Intent intent) {
        super.onNewIntent(intent);
        //屏幕熄灭时短暂获取唤醒锁以点亮屏幕
        PowerManager pm = (PowerManager) this.getSystemService(this.POWER_SERVICE);
        if (!pm.isScreenOn()) {
            // ACQUIRE_CAUSES_WAKEUP makes the acquire itself turn the screen on, so the lock can
            // be released right away.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            wl.acquire();  // 点亮屏幕
            wl.release();  // 任务结束后释放
        }
    }
}
