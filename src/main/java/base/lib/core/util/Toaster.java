/*
 * init must run first, usually once from the application; until then, show does nothing.
 */
package base.lib.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast from any thread, on the application context given to init.
 */
public class Toaster {

    /**
     * Holds only the application context, so the static field keeps no activity alive.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(final String message) {
        if (appContext == null) {
            return;
        }
        // Posting to the main looper lets worker threads call show, because a toast must be made
        // on a thread with a looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
