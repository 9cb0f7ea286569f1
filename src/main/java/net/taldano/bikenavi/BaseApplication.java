/*
 * Holds the application context and the server config in static fields, for code that has no
 * Context of its own.
 */
package net.taldano.bikenavi;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class BaseApplication extends Application {

    // 服务端下发的软件配置，RouteActivity 请求成功后写入
    public static Map<String, Object> config;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set as the process starts, before any activity runs.
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
