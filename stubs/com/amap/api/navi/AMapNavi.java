// Stand-in for the AMap navigation engine (a device and renderer): a ride goes from the device
// position, read through Android's LocationManager, to the destination; GPS navigation is only
// recorded as running. Without a position, or leave to read it, the calculation fails with
// ERROR_NO_POSITION.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

    public static final int ERROR_NO_POSITION = 2;
    private static AMapNavi instance;
    private final Context context;
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private NaviLatLng routeEnd;
    private int naviType;

    private AMapNavi(Context context) {
        this.context = context;
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AMapNavi(context.getApplicationContext());
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** A ride from the device position to the destination. */
    public boolean calculateRideRoute(NaviLatLng to) {
        // Only the GPS provider's last cached fix counts, so a device that never had one fails
        // even with leave; the real engine gets a fresh fix itself.
        Location here = !PlaceData.mayLocate(context) ? null
                : ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        routeEnd = here == null ? null : to;
        PlaceData.post(() -> {
            // Every listener gets the one fixed route id 1; the real engine hands out the ids of
            // the routes it found.
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                if (here == null) listener.onCalculateRouteFailure(ERROR_NO_POSITION);
                else listener.onCalculateRouteSuccess(new int[]{1});
            }
        });
        return true;
    }

    public boolean startNavi(int naviType) {
        if (routeEnd == null) return false;
        this.naviType = naviType;
        return true;
    }

    public void stopNavi() {
        naviType = 0;
    }

    /** The navigation running, or 0. */
    public int getNaviType() {
        return naviType;
    }

    public NaviLatLng getRouteEnd() {
        return routeEnd;
    }
}
