/*
 * Reports whether a click came within 500 ms of the previous one, keeping the last click time in a
 * static field shared across all callers.
 */
package com.prirero.smallpangcar.app.utils;

public class RepeatClicksUtils {
	// 判断是否过快点击

	private static long lastClickTime;

	public synchronized static boolean isDoubleClick() {
		long time = System.currentTimeMillis();
		boolean doubleClick;
		// Exactly 500 ms apart still counts as a double click; 501 ms does not.
		if (time - lastClickTime > 500) {
			doubleClick = false;
		} else {
			doubleClick = true;
		}
		lastClickTime = time;
		return doubleClick;
	}
}
