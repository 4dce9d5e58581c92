/*
 * Thin wrappers over android.util.Log for debug and error lines.
 */
package base.lib.log.util;

import android.util.Log;

/**
 * Log lines under one tag unless a tag is given.
 */
public class LogUtil {

    private static final String TAG = "miya";

    public static void debug(String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
