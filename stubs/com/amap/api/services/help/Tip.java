// Stand-in for the AMap search SDK: a suggested name.
package com.amap.api.services.help;

public class Tip {

    /**
     * Holds name and district only, unlike the real tip.
     */
    private final String name, district;

    public Tip(String name, String district) {
        this.name = name;
        this.district = district;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    @Override
    public String toString() {
        return name + " " + district;
    }
}
