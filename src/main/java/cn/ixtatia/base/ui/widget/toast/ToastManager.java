/*
 * Enum singleton, reached as ToastManager.INSTANCE, that shows short toasts on a context the
 * caller gives.
 */
package cn.ixtatia.base.ui.widget.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts.
 */
public enum ToastManager {
    INSTANCE;

    public void showCommon(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * resId must name a string resource.
     */
    public void showCommonRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
