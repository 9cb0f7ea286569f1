/*
 * Runs RouteActivity against a local ConfigServer and checks what ends up in
 * BaseApplication.config, both when the request succeeds and when it fails. The answer comes on
 * another thread, so each test polls with await instead of idling the main looper.
 */
package net.taldano.bikenavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /** Retrofit answers on OkHttp's thread: waits up to 10 s for the effect. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 200 tries of 50 ms make up the 10 s limit; on timeout await simply returns, and the
        // assertions after it then fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    private static void openRoute() {
        Robolectric.buildActivity(RouteActivity.class, RouteActivityTest.pick("39.916345", "116.397155", 39.9, 116.4)).setup();
    }

    @Test
    public void servedConfigIsStored() throws Exception {
        // Cleared so the wait ends only on a config from this request.
        BaseApplication.config = null;
        HttpServer server = ConfigServer.start(8090);
        try {
            openRoute();
            await(() -> BaseApplication.config != null);
        } finally {
            // Stopped in finally, so the port is freed even when setup or the wait throws.
            server.stop(0);
        }
        // The raw query the app sent: an empty uid, version 1.0 and channel official.
        assertEquals("uid=&version=1.0&channel=official", ConfigServer.lastQuery);
        assertEquals("欢迎使用骑行导航", BaseApplication.config.get("notice"));
    }

    @Test
    public void failedRequestKeepsStoredConfig() throws Exception {
        // No server is started in this test, so the request fails and RouteActivity logs 接口报错.
        Map<String, Object> stored = Map.of("notice", "旧配置");
        BaseApplication.config = stored;
        openRoute();
        await(() -> ShadowLog.getLogsForTag(RouteActivity.TAG).stream().anyMatch(log -> log.msg.equals("接口报错")));
        // assertSame checks that the very same map object was kept, not merely one with equal
        // content.
        assertSame(stored, BaseApplication.config);
    }
}
