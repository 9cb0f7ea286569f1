// Stand-in for the AMap map SDK (a renderer): what a new marker shows.
package com.amap.api.maps.model;

public class MarkerOptions {

    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * Ignores the icon, unlike the real options.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
