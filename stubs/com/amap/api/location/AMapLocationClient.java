// Stand-in for AMap's location SDK (not served): the privacy consent calls, and the location
// client, which hands on to Android's LocationManager (its last known fix, then its updates).
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient {
    static boolean privacyShown;
    static boolean privacyAgreed;

    private final LocationManager manager;
    private AMapLocationListener listener;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private final LocationListener updates = location -> deliver(location);

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void updatePrivacyShow(Context context, boolean shown, boolean contains) {
        privacyShown = shown && contains;
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void removeLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public AMapLocationClientOption getLocationOption() {
        return locationOption;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        locationOption = option;
    }

    public String getSdkVersion() {
        return "stand-in";
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        try {
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) deliver(last);
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000L, 0f, updates, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            if (listener != null) listener.onLocationChanged(new AMapLocation(null, 12, e.toString()));
        }
    }

    public void stopLocation() {
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    public void destroy() {
        onDestroy();
    }

    private void deliver(Location location) {
        if (listener != null) listener.onLocationChanged(new AMapLocation(location, 0, ""));
    }
}
