// Stand-in for the AMap navigation SDK: how navigation is driven.
package com.amap.api.navi.enums;

public class NaviType {
    public static final int GPS = 1;
}
