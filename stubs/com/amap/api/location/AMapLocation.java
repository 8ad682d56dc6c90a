// Stand-in for AMap's location SDK (not served): a fix (error code 0) or a failure. The address
// is the one Android's Location extras carry, if any.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(Location location, int errorCode, String errorInfo) {
        super(location != null ? location : new Location("stand-in"));
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 1 for a satellite fix, 0 otherwise. */
    public int getLocationType() {
        return "gps".equals(getProvider()) ? 1 : 0;
    }

    public String getAddress() {
        return getExtras() != null ? getExtras().getString("address", "") : "";
    }
}
