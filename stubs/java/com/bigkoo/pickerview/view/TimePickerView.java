// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView), which no reachable
// registry serves; written from the app's calls. One wheel for each shown field (year, month, day,
// hour, minute, second); every wheel only offers values that keep the date within [start, end].
// Confirm reports the chosen date.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final Calendar selected = Calendar.getInstance();
    /**
     * One wheel per field of FIELDS; null where the field is not shown.
     */
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    /**
     * type says which of year, month, day, hour, minute and second get a wheel. The picker starts
     * on the current time (fields finer than the last shown one cleared), moved into the range.
     */
    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar start, Calendar end,
                          boolean isDialog, Typeface typeface) {
        super(context, isDialog, "", 18, 0xff000000, typeface);
        this.listener = listener;
        this.start = start;
        this.end = end;
        selected.set(Calendar.MILLISECOND, 0);
        int last = -1;
        for (int i = 0; i < FIELDS.length; i++) {
            if (type[i]) {
                last = i;
            }
        }
        for (int i = last + 1; i < FIELDS.length; i++) {
            selected.set(FIELDS[i], selected.getActualMinimum(FIELDS[i]));
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) {
                continue;
            }
            int index = i;
            String label = LABELS[i];
            NumberPicker wheel = new NumberPicker(context);
            wheel.setFormatter(value -> value + label);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> select(index, newVal));
            wheels[i] = wheel;
            addWheel(wheel);
        }
        keepInRange();
        updateWheels();
    }

    /**
     * Months show as 1-12; every other field shows its Calendar value.
     */
    private static int shift(int field) {
        return field == Calendar.MONTH ? 1 : 0;
    }

    /**
     * Sets one field from its wheel's value. Changing the year or month keeps the day within the
     * new month (31 March to February gives the last day of February).
     */
    private void select(int index, int wheelValue) {
        int field = FIELDS[index];
        int day = selected.get(Calendar.DAY_OF_MONTH);
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(field, wheelValue - shift(field));
        if (field != Calendar.DAY_OF_MONTH) {
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        keepInRange();
        updateWheels();
    }

    private void keepInRange() {
        if (selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        } else if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
    }

    /**
     * Gives each wheel the values allowed for its field: a field is bounded by start (or end) only
     * while every larger field equals start's (or end's).
     */
    private void updateWheels() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = atStart ? start.get(field) : selected.getActualMinimum(field);
            int max = atEnd ? end.get(field) : selected.getActualMaximum(field);
            int value = selected.get(field);
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
            NumberPicker wheel = wheels[i];
            if (wheel != null) {
                wheel.setMinValue(min + shift(field));
                wheel.setMaxValue(max + shift(field));
                wheel.setWrapSelectorWheel(false);
                wheel.setValue(value + shift(field));
            }
        }
    }

    @Override
    protected void onConfirm(View v) {
        // A wheel set without a scroll reports no change, so every wheel is read again here.
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel != null && wheel.getValue() != selected.get(FIELDS[i]) + shift(FIELDS[i])) {
                select(i, wheel.getValue());
            }
        }
        listener.onTimeSelect(selected.getTime(), v);
    }
}
