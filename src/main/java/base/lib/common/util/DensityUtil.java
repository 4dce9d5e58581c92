/*
 * Converts dp to pixels using the screen density read from the given context's resources.
 */
package base.lib.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    /**
     * Rounded to the nearest pixel, e.g. 96 dp at density 3 gives 288.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * getDisplayMetrics(context).density + 0.5f);
    }

    /**
     * Metrics come from the context's own resources, so they follow that context's configuration.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
