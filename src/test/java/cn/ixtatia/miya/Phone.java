/*
 * Sets, through Robolectric shadows, the permission and last known location that the app reads,
 * for tests that need the phone to be at a given place.
 */
package cn.ixtatia.miya;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

/**
 * The phone around the app: its location permission and last fix.
 */
public final class Phone {
    private Phone() {
    }

    /**
     * Grants the location permission and sets the last fix, which the app's location client
     * reports with AMap's address extras.
     */
    public static void locateAt(double lon, double lat, String city, String district, String adcode) {
        Application app = RuntimeEnvironment.getApplication();
        // Both fine and coarse are granted, so a check for either one passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        // The fix is stamped with the current time, so anything that reads its age sees it as new.
        fix.setTime(System.currentTimeMillis());
        // The caller's strings go into the extras unchanged, nulls included.
        Bundle extras = new Bundle();
        extras.putString("city", city);
        extras.putString("district", district);
        extras.putString("adcode", adcode);
        fix.setExtras(extras);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider gets this fix, so other providers report none.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }
}
