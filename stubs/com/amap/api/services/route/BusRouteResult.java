// Stand-in for the AMap route SDK: a bus route result, never asked for by this app.
package com.amap.api.services.route;

public class BusRouteResult {
}
