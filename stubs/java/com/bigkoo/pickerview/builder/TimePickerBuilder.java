// Stand-in for Android-PickerView (com.bigkoo.pickerview.builder.TimePickerBuilder), which no
// reachable registry serves; written from the app's calls. Collects the settings for a
// TimePickerView. Without setRangDate the range is 1900-01-01 00:00:00 to 2100-12-31 23:59:59.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Typeface;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};
    private Calendar start;
    private Calendar end;
    private boolean isDialog;
    private Typeface typeface;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
        start = Calendar.getInstance();
        start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        start.set(Calendar.MILLISECOND, 0);
        end = Calendar.getInstance();
        end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        end.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Which of year, month, day, hour, minute and second are shown, in that order.
     */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    /**
     * Earliest and latest date the picker offers.
     */
    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, type, start, end, isDialog, typeface);
    }
}
