// Stand-in for the AMap route SDK: a drive route result, never asked for by this app.
package com.amap.api.services.route;

public class DriveRouteResult {
}
