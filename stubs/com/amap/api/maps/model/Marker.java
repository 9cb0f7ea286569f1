// Stand-in for the AMap map SDK (a renderer): a marker on the map; its info window draws nothing.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> map;
    private LatLng position;
    private String title;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        position = options.position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Drops the snippet and opens no window, unlike the real marker.
     */
    public void setSnippet(String snippet) {
    }

    public void showInfoWindow() {
    }

    public void remove() {
        map.remove(this);
    }
}
