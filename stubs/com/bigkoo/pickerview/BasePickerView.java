// Small working replacement of Android-PickerView's dialog: columns of tappable items, with 取消 and 确定 buttons.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * The dialog's views carry tags: the buttons "cancel" and "submit"; each column is a vertical
 * LinearLayout (inside a ScrollView) whose child i is the TextView of item i. Tapping an item
 * selects it; 确定 dismisses and reports the selection, 取消 only dismisses.
 */
public abstract class BasePickerView {

    final Context context;
    private final Dialog dialog;
    private final LinearLayout columns;

    BasePickerView(Context context) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button("取消", "cancel"), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("确定", "submit"), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        columns = new LinearLayout(context);
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    public void show() {
        dialog.show();
    }

    /** Called on 确定, after the dialog is dismissed. */
    abstract void onSubmit(View v);

    /** Called when item index of column is tapped. */
    abstract void onItemPicked(LinearLayout column, int index);

    LinearLayout addColumn(String tag) {
        ScrollView scroll = new ScrollView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setTag(tag);
        scroll.addView(column);
        columns.addView(scroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return column;
    }

    /** Shows items in column, the selected one in black and scrolled into view. */
    void setItems(final LinearLayout column, List<?> items, int selected) {
        column.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(context);
            item.setText(String.valueOf(items.get(i)));
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, dp(10), 0, dp(10));
            item.setTextColor(i == selected ? Color.BLACK : Color.LTGRAY);
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemPicked(column, index);
                }
            });
            column.addView(item);
        }
        if (selected > 0 && selected < items.size()) {
            final View target = column.getChildAt(selected);
            column.post(new Runnable() {
                @Override
                public void run() {
                    ((ScrollView) column.getParent()).scrollTo(0, target.getTop());
                }
            });
        }
    }

    private TextView button(String text, Object tag) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTag(tag);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, dp(12), 0, dp(12));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if ("submit".equals(v.getTag())) {
                    onSubmit(v);
                }
            }
        });
        return button;
    }

    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
