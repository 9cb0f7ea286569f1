// Stand-in for the AMap route SDK: a walk route result, never asked for by this app.
package com.amap.api.services.route;

public class WalkRouteResult {
}
