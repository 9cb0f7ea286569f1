// Stand-in for the AMap route SDK (its server can't be reached here): a ride goes the
// great-circle way from start to target at a riding speed; one beyond riding range fails.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;

import java.util.Arrays;
import java.util.Collections;

public class RouteSearch {

    static final double RIDE_SPEED = 15 / 3.6, RIDE_RANGE = 500_000;
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        LatLonPoint from = query.getFromAndTo().getFrom(), to = query.getFromAndTo().getTo();
        double distance = PlaceData.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
        if (distance > RIDE_RANGE) {
            PlaceData.post(() -> listener.onRideRouteSearched(null, AMapException.CODE_AMAP_ROUTE_OUT_OF_SERVICE));
            return;
        }
        // A 3000 m ride takes 3000 / (15 / 3.6) = 720 s, as one straight step from start to
        // target; the real search follows roads.
        RidePath path = new RidePath((float) distance, Math.round(distance / RIDE_SPEED),
                Collections.singletonList(new RideStep(Arrays.asList(from, to))));
        RideRouteResult result = new RideRouteResult(from, to, Collections.singletonList(path));
        PlaceData.post(() -> listener.onRideRouteSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    public static class FromAndTo {

        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class RideRouteQuery {

        private final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }
}
