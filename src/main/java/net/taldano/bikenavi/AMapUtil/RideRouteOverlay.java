/*
 * Builds the route's point list once in the constructor, from the start point through each step's
 * polyline to the end point, and reuses it afterwards. addToMap draws one line plus a green start
 * marker and a red end marker from that list, and zoomToSpan fits the camera around every point.
 * removeFromMap takes off whatever addToMap added, which is why the line and markers are kept in
 * fields.
 */
package net.taldano.bikenavi.AMapUtil;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

import java.util.ArrayList;
import java.util.List;

/** Draws a riding path on the map: its line, and markers at its start and end. */
public class RideRouteOverlay {

    private final AMap aMap;
    /**
     * Always holds at least the start and end points, so addToMap's first and last lookups find
     * entries even for a path with no steps.
     */
    private final List<LatLng> points = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Null before addToMap and again after removeFromMap.
     */
    private Polyline polyline;

    public RideRouteOverlay(Context context, AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end) {
        this.aMap = aMap;
        // Start and end are added around the steps' points, so the drawn line joins the requested
        // points to the path.
        points.add(toLatLng(start));
        for (RideStep step : path.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                points.add(toLatLng(point));
            }
        }
        points.add(toLatLng(end));
    }

    public void addToMap() {
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points).color(Color.rgb(25, 118, 210)).width(18));
        markers.add(aMap.addMarker(new MarkerOptions().position(points.get(0))
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
        markers.add(aMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
    }

    public void removeFromMap() {
        if (polyline != null) {
            // Nulling the handle lets a second removeFromMap skip the line.
            polyline.remove();
            polyline = null;
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        // Cleared so that a later addToMap starts from an empty marker list.
        markers.clear();
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // 50 is the padding in pixels around the route's bounds; moveCamera changes the view at
        // once, without animation.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
