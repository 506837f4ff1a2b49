/*
 * Handles JPush broadcasts: on each one it starts the push service, opens a lock-screen page if
 * the device is locked, then acts on the broadcast's action. Registration ids and custom messages
 * are only logged, and a received notification posts a Car event with index 26 on EventBus. An
 * opened notification reads order_id and item_id from the extras and opens the order or refund
 * details page, first launching the app and waiting three seconds when Utils.isRunningApp says it
 * is not running.
 */
package com.prirero.smallpangcar.app.service;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import com.prirero.smallpangcar.app.activitys.LockActivity;
import com.prirero.smallpangcar.app.activitys.OrderDetailsActivity;
import com.prirero.smallpangcar.app.activitys.RefundDetailsActivity;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for every broadcast, before the action is checked.
        Intent pushintent = new Intent(context,PushService.class);
        context.startService(pushintent);

        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction());
        // 获取手机锁屏服务（实例化键盘管理器）
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // 如果锁屏了就跳转到锁屏页面 LockActivity，没锁屏不作处理
        if (km.inKeyguardRestrictedInputMode()) {
            JSONObject jsonObject;
            try {
                // If the extras lack a "type" key, getString throws a JSONException, which is
                // caught and only printed, so no lock page opens.
                jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA, "{}"));
                Intent lockintent = new Intent(context, LockActivity.class);
                // A receiver's context is not an Activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                lockintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lockintent.putExtra("", jsonObject.getString("type")); //将数据传递给自定义的锁屏页面类
                context.startActivity(lockintent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

            // Runs whether or not the lock page was started, so a locked device gets both
            // behaviours.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "收到了自定义消息。消息内容是：" +
                    bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "收到了通知");
            Car car = new Car();
            // Posts a Car whose index is 26 and which carries nothing else from the notification.
            car.setIndex(26);
            EventBus.getDefault().post(car);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");

            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA, "{}");
            // An empty string means "no target"; optString gives it for a missing key, so an
            // item_id is read even without an order_id.
            String gotoOrderDetail = "";
            String gotoRefundDetail = "";
            try {
                JSONObject jsonObject = new JSONObject(extras);
                gotoOrderDetail = jsonObject.optString("order_id");
                gotoRefundDetail = jsonObject.optString("item_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 程序在运行，直接跳页面
            if (Utils.isRunningApp(context,"com.prirero.smallpangcar.app")){
                // An order id takes priority: the refund page opens only when order_id is empty
                // and item_id is not; with both empty nothing opens.
                if(!gotoOrderDetail.equals("")){
                    Intent i = new Intent(context,OrderDetailsActivity.class);
                    i.putExtra("index",96524);
                    i.putExtra("order_id",gotoOrderDetail);
                    // CLEAR_TOP closes any activities above an existing instance of the same page
                    // in the task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }else if(!gotoRefundDetail.equals("")){
                    Intent i = new Intent(context,RefundDetailsActivity.class);
                    i.putExtra("item_id",gotoRefundDetail);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            }
            // 程序没打开 先打开app再进行跳转
            else{
                // Starts the app's launcher activity; the target page follows from the timer
                // below.
                Intent LaunchIntent = context.getPackageManager().
                        getLaunchIntentForPackage("com.prirero.smallpangcar.app");
                context.startActivity(LaunchIntent);
                // After 3000 ms, three seconds, the same order-first choice is made and the page
                // opens over the newly launched app.
                Timer timer = new Timer();
                // Final copies let the anonymous TimerTask capture the values, since the originals
                // are reassigned inside the try.
                final String finalOrderDetail = gotoOrderDetail;
                final String finalRefundDetail = gotoRefundDetail;
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if(!finalOrderDetail.equals("")){
                            Intent i = new Intent(context,OrderDetailsActivity.class);
                            i.putExtra("index",96524);
                            i.putExtra("order_id",finalOrderDetail);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(i);
                        }else if(!finalRefundDetail.equals("")){
                            Intent i = new Intent(context,RefundDetailsActivity.class);
                            i.putExtra("item_id",finalRefundDetail);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(i);
                        }
                    }
                };
                timer.schedule(timerTask,3000);
            }
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }
}
