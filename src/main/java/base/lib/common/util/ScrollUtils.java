/*
 * Tells whether a vertically scrolling view has reached the top of its content.
 */
package base.lib.common.util;

import android.view.View;

public class ScrollUtils {

    /**
     * True when the view cannot scroll further up, i.e. its content is at the top.
     */
    public static boolean isAtTop(View view) {
        return !view.canScrollVertically(-1);
    }
}
