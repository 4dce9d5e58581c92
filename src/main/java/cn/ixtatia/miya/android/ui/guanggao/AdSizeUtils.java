/*
 * Converts screen pixels to dp for ad size requests.
 */
package cn.ixtatia.miya.android.ui.guanggao;

import android.content.Context;

public class AdSizeUtils {

    /**
     * Pixels to dp, rounded: 1080 px at density 3 gives 360.
     */
    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds halves up for positive input.
        return (int) (px / density + 0.5f);
    }
}
