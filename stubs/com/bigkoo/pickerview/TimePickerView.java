// Small working replacement of Android-PickerView's TimePickerView: a date/time picker starting at now.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One column per true entry of setType (year, month, day, hour, minute, second), tagged "year",
 * "month", "day", "hour", "min", "second". Years run 1900-2100, months 1-12, days 1-31 (cut to the
 * month's length on 确定). Item texts are the number followed by its label.
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String label_year, String label_month, String label_day, String label_hours, String label_mins, String label_seconds) {
            labels = new String[]{label_year, label_month, label_day, label_hours, label_mins, label_seconds};
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] FIRST = {1900, 0, 1, 0, 0, 0};
    private static final int[] COUNT = {201, 12, 31, 24, 60, 60};
    private static final String[] TAGS = {"year", "month", "day", "hour", "min", "second"};

    private final OnTimeSelectListener listener;
    private final LinearLayout[] columns = new LinearLayout[6];
    private final List<List<String>> items = new ArrayList<>();
    /** Index picked in each field, for shown and hidden fields alike; starts at now. */
    private final int[] picked = new int[6];

    private TimePickerView(Builder builder) {
        super(builder.context);
        listener = builder.listener;
        Calendar now = Calendar.getInstance();
        for (int k = 0; k < 6; k++) {
            picked[k] = now.get(FIELDS[k]) - FIRST[k];
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < COUNT[k]; i++) {
                texts.add((FIRST[k] + i + (k == 1 ? 1 : 0)) + builder.labels[k]);
            }
            items.add(texts);
            if (builder.type[k]) {
                columns[k] = addColumn(TAGS[k]);
                setItems(columns[k], texts, picked[k]);
            }
        }
    }

    @Override
    void onItemPicked(LinearLayout column, int index) {
        for (int k = 0; k < 6; k++) {
            if (columns[k] == column) {
                picked[k] = index;
                setItems(column, items.get(k), index);
            }
        }
    }

    @Override
    void onSubmit(View v) {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int k = 0; k < 6; k++) {
            if (k != 2) {
                date.set(FIELDS[k], FIRST[k] + picked[k]);
            }
        }
        date.set(Calendar.DAY_OF_MONTH, Math.min(FIRST[2] + picked[2], date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        date.set(Calendar.MILLISECOND, 0);
        listener.onTimeSelect(date.getTime(), v);
    }
}
