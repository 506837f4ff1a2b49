// Small working replacement of the timeselector PickerView: a scrolling column of strings, tap one to select it.
package org.feezu.liuli.timeselector.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The only child is a vertical LinearLayout whose child i is the TextView of string i; the selected
 * one is black, the others grey. Tapping string i selects it and calls onSelect with it.
 */
public class PickerView extends ScrollView {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private final LinearLayout list;
    private List<String> data = new ArrayList<>();
    private int selected;
    private onSelectListener listener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<String> datas) {
        data = datas;
        showData();
    }

    /** Marks string selected; does not call the listener. */
    public void setSelected(int selected) {
        // Nothing here scrolls the selected string into view, whereas the timeselector PickerView
        // draws the selected string in the centre of its column.
        this.selected = selected;
        showData();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private void showData() {
        list.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < data.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(data.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
            item.setTextColor(i == selected ? Color.BLACK : Color.LTGRAY);
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = index;
                    showData();
                    if (listener != null) {
                        listener.onSelect(data.get(index));
                    }
                }
            });
            list.addView(item);
        }
    }
}
