// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationListener), which no reachable registry serves.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
