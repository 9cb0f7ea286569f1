// Stand-in for the AMap search SDK: a city that has the place searched for.
package com.amap.api.services.core;

public class SuggestionCity {

    private final String cityName, cityCode;

    public SuggestionCity(String cityName, String cityCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }
}
