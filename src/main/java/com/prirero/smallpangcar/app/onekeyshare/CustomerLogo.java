package com.prirero.smallpangcar.app.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 分享时显示的按钮自定义
 * 
 */
public class CustomerLogo {
	
	/** logo图片 */
	public Bitmap logo;
	/** 按钮上显示的文字 */
	public String label;
	/** 点击事件 */
	public View.OnClickListener listener;
	
}
