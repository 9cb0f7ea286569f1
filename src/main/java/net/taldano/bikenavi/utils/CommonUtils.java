/*
 * Reads the installed version name and the channel string through the application context that
 * BaseApplication keeps.
 */
package net.taldano.bikenavi.utils;

import android.content.Context;

import net.taldano.bikenavi.BaseApplication;
import net.taldano.bikenavi.R;

public class CommonUtils {

    public static String getVersion() {
        // "1.0" is returned when the package lookup fails, as in RouteActivity.getVersion().
        Context context = BaseApplication.getContext();
        try {
            // Flag 0 requests only the basic package info, which holds versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0";
        }
    }

    public static String getChannelName() {
        return BaseApplication.getContext().getString(R.string.channel);
    }
}
