// Small working replacement of Android-PickerView's OptionsPickerView: a three-level linked option picker.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns tagged "options1", "options2", "options3". Picking in a column resets the columns after
 * it to their first item. 确定 reports (options1, option2, options3) as indices into the lists.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(context, listener);
        }
    }

    private final OnOptionsSelectListener listener;
    private final LinearLayout column1, column2, column3;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private int option1, option2, option3;

    private OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
        column1 = addColumn("options1");
        column2 = addColumn("options2");
        column3 = addColumn("options3");
    }

    /**
     * A null second or third level list throws a NullPointerException in refresh() in this stub,
     * unlike Android-PickerView, which accepts null for the levels a picker does not use and hides
     * them.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        option1 = option2 = option3 = 0;
        refresh();
    }

    @Override
    void onItemPicked(LinearLayout column, int index) {
        if (column == column1) {
            option1 = index;
            option2 = 0;
            option3 = 0;
        } else if (column == column2) {
            option2 = index;
            option3 = 0;
        } else {
            option3 = index;
        }
        refresh();
    }

    @Override
    void onSubmit(View v) {
        listener.onOptionsSelect(option1, option2, option3, v);
    }

    private void refresh() {
        setItems(column1, options1Items, option1);
        setItems(column2, option1 < options2Items.size() ? options2Items.get(option1) : new ArrayList<T>(), option2);
        List<List<T>> level3 = option1 < options3Items.size() ? options3Items.get(option1) : new ArrayList<List<T>>();
        setItems(column3, option2 < level3.size() ? level3.get(option2) : new ArrayList<T>(), option3);
    }
}
