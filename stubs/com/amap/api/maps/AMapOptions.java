// Stand-in for the AMap map SDK: where the zoom controls sit.
package com.amap.api.maps;

public class AMapOptions {
    public static final int ZOOM_POSITION_RIGHT_CENTER = 1;
}
