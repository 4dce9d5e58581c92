// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.OptionsPickerView), which no reachable
// registry serves; written from the app's calls. One wheel over a list of options; confirm reports
// the chosen index.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final int selectOption;
    private final NumberPicker wheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int selectOption, boolean isDialog,
                             String title, int titleSize, int titleColor, Typeface typeface) {
        super(context, isDialog, title, titleSize, titleColor, typeface);
        this.listener = listener;
        this.selectOption = selectOption;
        wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        addWheel(wheel);
    }

    /**
     * Shows the options by their text. The wheel starts on the selected option, or on the nearest
     * end of the list when that index is outside it (e.g. -1 gives the first option).
     */
    public void setPicker(List<T> options) {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            // Each option shows String.valueOf, whereas the real picker shows getPickerViewText
            // for options that implement IPickerViewData.
            labels[i] = String.valueOf(options.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(0, Math.min(selectOption, labels.length - 1)));
    }

    @Override
    protected void onConfirm(View v) {
        listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
    }
}
