/*
 * KeyPadInit makes the field non-focusable and puts one click listener on both the field and its
 * icon. Each click inflates a fresh popup from keypad_layout, so typing always starts from an
 * empty input. The digit, delete and submit keys all edit one TextView inside the popup. Submit is
 * the only way a value leaves it: it dismisses the popup, writes the mileage text into the
 * EditText and passes the bare digits to OnSubmitListening.
 */
package com.prirero.smallpangcar.app.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;

/**
 * Number keypad for the mileage field. KeyPadInit binds it to an EditText and an icon: tapping
 * either opens the keypad at the bottom of the screen instead of the system keyboard, and
 * "确定" writes the mileage into the field and passes the digits to the listener.
 */
public class KeypadView {
    // Up to 9,999,999 km.
    private static final int MAX_LENGTH = 7;

    /**
     * Index i holds the key for digit i, which lets the loop get each key's digit from
     * String.valueOf(i).
     */
    private static final int[] KEYS = {R.id.keypad_0, R.id.keypad_1, R.id.keypad_2, R.id.keypad_3, R.id.keypad_4,
            R.id.keypad_5, R.id.keypad_6, R.id.keypad_7, R.id.keypad_8, R.id.keypad_9};

    public interface OnSubmitListening {
        /**
         * result is never empty, has 1 to 7 digits and never starts with 0.
         */
        void Submit(String result);
    }

    public static void KeyPadInit(final Activity activity, final EditText editText, ImageView imageView, final OnSubmitListening onSubmitListening) {
        // The field only shows the mileage; input comes from the keypad.
        editText.setFocusable(false);
        // Because the field is not focusable the system keyboard never opens, but a click still
        // fires and opens the keypad instead.
        editText.setCursorVisible(false);
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeypad(activity, editText, onSubmitListening);
            }
        };
        // The field and the icon share the same listener, so both open the keypad the same way.
        editText.setOnClickListener(open);
        imageView.setOnClickListener(open);
    }

    private static void showKeypad(Activity activity, final EditText editText, final OnSubmitListening onSubmitListening) {
        View view = LayoutInflater.from(activity).inflate(R.layout.keypad_layout, null);
        final TextView input = (TextView) view.findViewById(R.id.keypad_input);
        // The popup is full width and as tall as the layout needs.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup receive key events such as back. Outside-touchable with a
        // background set lets a tap outside dismiss it without submitting.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style_bottom);

        for (int i = 0; i < KEYS.length; i++) {
            final String digit = String.valueOf(i);
            view.findViewById(KEYS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = input.getText().toString();
                    // No leading zero, and no more than MAX_LENGTH digits.
                    if ((text.equals("") && digit.equals("0")) || text.length() >= MAX_LENGTH) {
                        return;
                    }
                    // Example: pressing 1 through 8 leaves "1234567", because the eighth digit is
                    // refused; pressing 0 first on an empty input is ignored.
                    input.setText(text + digit);
                }
            });
        }
        view.findViewById(R.id.keypad_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                // Delete on an empty input does nothing. Removing only from the end keeps the
                // first digit, so a leading zero can never appear.
                if (text.length() > 0) {
                    input.setText(text.substring(0, text.length() - 1));
                }
            }
        });
        view.findViewById(R.id.keypad_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = input.getText().toString();
                // Dismissed before the check, so the popup closes even when nothing was typed.
                popupWindow.dismiss();
                // Nothing typed leaves the field and the listener alone.
                if (!result.equals("")) {
                    // Example: digits 12000 show as 当前行驶12000km, while the listener receives
                    // "12000".
                    editText.setText("当前行驶" + result + "km");
                    onSubmitListening.Submit(result);
                }
            }
        });
        // Shown against the activity's decor view, at the bottom of the window.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
