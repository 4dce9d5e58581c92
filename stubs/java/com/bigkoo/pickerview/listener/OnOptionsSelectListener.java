// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener.OnOptionsSelectListener), which no
// reachable registry serves. Called with the chosen option's index when the picker is confirmed.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
