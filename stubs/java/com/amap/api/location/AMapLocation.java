// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation), which no reachable registry serves.
// A fix taken from Android's LocationManager. No geocoding service is reachable here, so the
// province, city, district and area code are read from the fix's extras ("province", "city",
// "district", "adcode"); each is "" when missing. Error code 0 means a fix, anything else an error.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;
    private String province = "";
    private String city = "";
    private String district = "";
    private String adCode = "";

    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
        errorInfo = "success";
        Bundle extras = fix.getExtras();
        if (extras != null) {
            province = extras.getString("province", "");
            city = extras.getString("city", "");
            district = extras.getString("district", "");
            adCode = extras.getString("adcode", "");
        }
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }
}
