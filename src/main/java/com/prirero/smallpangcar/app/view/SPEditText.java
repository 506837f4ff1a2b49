/*
 * Adds only setSearch on top of EditText. The three constructors pass straight through, so the
 * view works from XML and from code.
 */
package com.prirero.smallpangcar.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * The app's EditText. setSearch() turns it into a one-line search box.
 */
public class SPEditText extends EditText {

    public SPEditText(Context context) {
        super(context);
    }

    public SPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * One line, a search icon on the left, and the keyboard's action key sending
     * IME_ACTION_SEND (the action GoodsActivity listens for).
     */
    public void setSearch() {
        setSingleLine(true);
        // The keyboard's action key then reports IME_ACTION_SEND to any editor action listener.
        setImeOptions(EditorInfo.IME_ACTION_SEND);
        // The search icon goes on the left at its intrinsic size; 0 for the other three sides
        // means no drawable there.
        setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
    }
}
