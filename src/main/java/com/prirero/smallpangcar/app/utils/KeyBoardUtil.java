/*
 * Shows, hides and probes the soft keyboard for an EditText through the InputMethodManager taken
 * from the given Context. All three helpers are static and work on their own; the singleton
 * instance holds no state they use.
 */
package com.prirero.smallpangcar.app.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 展开和收起键盘的工具类
 */
 
public class KeyBoardUtil {
 
    /**
     * Created lazily on the first newInstance call and reused after that.
     */
    private static KeyBoardUtil boardUtil = null;
 
    /**
     * 单例
     */
    public static KeyBoardUtil newInstance() {
        if (boardUtil == null) {
            boardUtil = new KeyBoardUtil();
        }
        return boardUtil;
    }
 
    /**
     * 显示虚拟键盘
     */
    public static void openKeyBoard(EditText et, Context context) {
    	InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
		// Two requests are issued in a row: a direct show for this view, then a forced toggle of
		// the input method.
		imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
 
    /**
     * 隐藏虚拟键盘
     */
    public static void closeKeyBoard(EditText et, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
 
        // A flags value of 0 hides the keyboard whether it was opened implicitly or explicitly.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
    
    public static boolean isShowKeyboard(EditText et, Context context){
        boolean ret=false;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true only when it really closed a visible keyboard, so
        // its result serves as the visibility test; when it returns false, ret stays false and
        // nothing is reshown.
        if (imm.hideSoftInputFromWindow(et.getWindowToken(), 0)) {
        	// 键盘原本已显示：收起后重新显示
        	imm.showSoftInput(et, 0);
            ret=true;
        }
 
        return ret;
    }
}
