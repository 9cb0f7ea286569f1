// Stand-in helper, no part of the AMap SDK: the places that the search, route and location
// stand-ins answer from (places.tsv in stubs/), their shared geometry and location permission check.
package com.amap.api.services.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PlaceData {

    /** Each row: city code, city name, district, name, address, lat, lng. */
    public static final List<String[]> ROWS = load();

    private static List<String[]> load() {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PlaceData.class.getResourceAsStream("/places.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty()) rows.add(line.split("\t"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }

    /** A city given by code or name; an empty one is nationwide. */
    public static boolean inCity(String[] row, String city) {
        return city == null || city.isEmpty() || city.equals(row[0]) || city.equals(row[1]);
    }

    public static LatLonPoint point(String[] row) {
        return new LatLonPoint(Double.parseDouble(row[5]), Double.parseDouble(row[6]));
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    public static String nearestCityCode(double lat, double lng) {
        String nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] row : ROWS) {
            LatLonPoint p = point(row);
            double d = distance(lat, lng, p.getLatitude(), p.getLongitude());
            if (d < best) {
                best = d;
                nearest = row[0];
            }
        }
        return nearest;
    }

    /** Whether the app may read the device position, finely or coarsely. */
    public static boolean mayLocate(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Answers on the main thread, as the SDK's async calls do. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
