// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient), which no reachable registry serves.
// startLocation reports, on the main thread, the newest last fix that Android's LocationManager
// holds for any provider; with no fix (or no location permission) it reports an error code.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

public class AMapLocationClient {

    /**
     * The SDK's codes for "no location permission" and for "no fix could be had".
     */
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is stored but never read, so the mode, once-location and cache settings change
     * nothing here, unlike the real SDK.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        AMapLocation location;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location = new AMapLocation(ERROR_NO_PERMISSION, "no location permission");
        } else {
            Location fix = lastFix();
            location = fix != null ? new AMapLocation(fix)
                    : new AMapLocation(ERROR_NO_FIX, "no location fix is available");
        }
        // One report is posted per call, whereas the real client keeps reporting at intervals
        // unless it is set to locate once.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }

    /**
     * A destroyed client reports nothing more, not even a fix that startLocation has yet to deliver.
     */
    public void onDestroy() {
        listener = null;
    }

    private Location lastFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        return newest;
    }
}
