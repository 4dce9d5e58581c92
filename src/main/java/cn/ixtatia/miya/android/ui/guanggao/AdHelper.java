/*
 * Looks up the installed package's version name to use as the ad config key.
 */
package cn.ixtatia.miya.android.ui.guanggao;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The key the server's ad config is asked for: this build's version name (sent as app_version).
 */
public class AdHelper {

    public static String getAdKey(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, the key is the empty string.
            return "";
        }
    }
}
