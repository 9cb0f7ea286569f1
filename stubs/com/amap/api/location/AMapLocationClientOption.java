// Stand-in for the AMap location SDK (a device): how often fixes are read; the mode and sensor
// settings have no device to steer here.
package com.amap.api.location;

public class AMapLocationClientOption {

    private long interval = 2000;

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * This and setLocationMode drop their value, which the real option keeps.
     */
    public void setSensorEnable(boolean sensorEnable) {
    }

    public void setLocationMode(AMapLocationMode locationMode) {
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
