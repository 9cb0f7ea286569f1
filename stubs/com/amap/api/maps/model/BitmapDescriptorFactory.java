// Stand-in for the AMap map SDK (a renderer): makes marker pictures.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    public static final float HUE_RED = 0, HUE_GREEN = 120;

    /**
     * The id is ignored; the real call loads that image.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
