// Stand-in for the AMap map SDK (a renderer): a marker's picture, which draws nothing here.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
