/*
 * Adds nothing beyond a PopupWindow built with the given content view, width and height.
 */
package com.prirero.smallpangcar.app.view.webview;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow for the car type and year pickers; callers use only the PopupWindow API.
 */
public class SPpopupWindowView extends PopupWindow {

    public SPpopupWindowView(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
