// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener.OnTimeSelectListener), which no
// reachable registry serves. Called with the chosen date when the picker is confirmed.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
