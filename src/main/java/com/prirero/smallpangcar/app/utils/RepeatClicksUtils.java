package com.prirero.smallpangcar.app.utils;

public class RepeatClicksUtils {
	// 判断是否过快点击

	private static long lastClickTime;

	public synchronized static boolean isDoubleClick() {
		long time = System.currentTimeMillis();
		boolean isClick2;
		if (time - lastClickTime > 500) {
			isClick2 = false;
		} else {
			isClick2 = true;
		}
		lastClickTime = time;
		return isClick2;
	}
}
