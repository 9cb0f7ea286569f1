// Stand-in for the AMap location SDK (a device): reads the position through Android's
// LocationManager at the interval asked and reports it with error code 0 and the city code of
// the nearest city in stubs/places.tsv; error code 12 without location permission, 4 with no fix.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.services.core.PlaceData;

public class AMapLocationClient {

    static final int ERROR_NO_FIX = 4, ERROR_NO_PERMISSION = 12;
    private final Context context;
    private final LocationManager manager;
    private final LocationListener updates = this::report;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!PlaceData.mayLocate(context)) {
            fail(ERROR_NO_PERMISSION);
            return;
        }
        // Reads only GPS_PROVIDER in this stub, unlike the AMap SDK, which can also locate by
        // Wi-Fi and cell network.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0, updates, Looper.getMainLooper());
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null) {
            fail(ERROR_NO_FIX);
        } else {
            PlaceData.post(() -> report(last));
        }
    }

    public void stopLocation() {
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(Location location) {
        AMapLocation fix = new AMapLocation(location);
        fix.setCityCode(PlaceData.nearestCityCode(location.getLatitude(), location.getLongitude()));
        if (listener != null) listener.onLocationChanged(fix);
    }

    private void fail(int errorCode) {
        AMapLocation fix = new AMapLocation(new Location(LocationManager.GPS_PROVIDER));
        fix.setErrorCode(errorCode);
        PlaceData.post(() -> {
            if (listener != null) listener.onLocationChanged(fix);
        });
    }
}
