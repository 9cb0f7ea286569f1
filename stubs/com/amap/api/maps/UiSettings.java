// Stand-in for the AMap map SDK (a renderer): the map's controls, which draw nothing here.
package com.amap.api.maps;

public class UiSettings {

    /**
     * Settings are dropped, not kept as in the real class.
     */
    public void setCompassEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setZoomPosition(int position) {
    }
}
