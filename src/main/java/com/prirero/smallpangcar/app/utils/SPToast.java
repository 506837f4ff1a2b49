/*
 * Shows a long, centred toast with a custom inflated layout that has a semi-transparent
 * background. Each call inflates a fresh view and stores its text view in a static field,
 * replacing the one from the previous call.
 */
package com.prirero.smallpangcar.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirero.smallpangcar.app.R;

/**
 * 自定义Toast样式（内部调用统一处理）
 */
public class SPToast {
    private static TextView mTextView;
 
    public static void make(Context context, String string) {
    	LayoutInflater inflater = LayoutInflater.from(context);
        View toastRoot = inflater.inflate(R.layout.layout_toast, null);
         
        /** 将获取到的信息显示出来 **/
        mTextView = (TextView) toastRoot.findViewById(R.id.message);
        mTextView.setText(string);
        
        // Toast 内容LinearLayout toast_ll
        LinearLayout linearLayout = (LinearLayout) toastRoot.findViewById(R.id.toast_ll);
        // An alpha of 120 out of 255 leaves the background at about 47 percent opacity.
        linearLayout.getBackground().setAlpha(120);	// 值设置0~255
        // 高读处理
        Toast toastStart = new Toast(context);
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int defaultHeight = wm.getDefaultDisplay().getHeight();
        
        // 距离顶部 Gravity.TOP，距离底部 Gravity.BOTTOM ,居中 Gravity.CENTER_HORIZONTAL
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        // LENGTH_LONG keeps the toast up for the platform's long duration, and show queues it
        // behind any toast already visible.
        toastStart.setDuration(Toast.LENGTH_LONG);
        toastStart.setView(toastRoot);
        toastStart.show();
    }
}
