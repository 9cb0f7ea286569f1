/*
 * Exercises RouteActivity and NaviActivity under Robolectric: showing the destination, drawing and
 * framing the ride route, rejecting a missing fix or bad coordinates, the compass button, handing
 * over to navigation, and AMapUtil's text formats. pick builds the intent SearchActivity sends and
 * is shared with ConfigTest. open sets an activity up and idles the main looper, so work posted
 * during setup has run before the assertions.
 */
package net.taldano.bikenavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.enums.NaviType;

import net.taldano.bikenavi.AMapUtil.AMapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The intent SearchActivity sends for 故宫博物院, picked at (39.9, 116.4). */
    static Intent pick(String lat, String lng, double curLat, double curLng) {
        // Destination coordinates go as strings, as SearchActivity sends them, so tests can pass
        // null or non-numeric text; the current position goes as doubles.
        return new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("name", "故宫博物院")
                .putExtra("address", "景山前街4号").putExtra("lat", lat).putExtra("lng", lng)
                .putExtra("curLat", curLat).putExtra("curLng", curLng);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs tasks posted to the main thread during setup, so their results are visible to the
        // caller.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static AMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.mapView)).getMap();
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the given text, ignoring case;
        // get(0) throws, and so fails the test, when no view matches.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void showsDestinationThenRideRoute() {
        // Only create runs and the looper isn't idled, so the first checks see the screen before
        // the ride route result is handled.
        RouteActivity activity = Robolectric.buildActivity(RouteActivity.class, pick("39.916345", "116.397155", 39.9, 116.4)).create().get();
        assertEquals("目的地：故宫博物院 · 景山前街4号", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("故宫博物院", map(activity).getMapScreenMarkers().get(0).getTitle());
        assertEquals(16, map(activity).getCameraPosition().zoom, 0);

        // Idling lets the ride route result come through.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("约7分钟 · 1.8公里", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(1, map(activity).getPolylines().size());
        assertEquals(2, map(activity).getMapScreenMarkers().size());
        CameraPosition camera = map(activity).getCameraPosition();
        // (39.9 + 39.916345) / 2 = 39.9081725: the camera centres on the bounds spanning the
        // current position and the destination.
        assertEquals(39.9081725, camera.target.latitude, 1e-9);
        // Fitting both ends into view zooms out below 16.
        assertTrue(camera.zoom < 16);
    }

    @Test
    public void missingPointsOrFailedRideToast() {
        // A current position of 0, 0 counts as no location fix.
        assertTrue(open(RouteActivity.class, pick("39.916345", "116.397155", 0, 0)).isFinishing());
        assertEquals("未获取到当前位置，请先开启定位", ShadowToast.getTextOfLatestToast());
        // A null lat and the text 北纬39.9 both fail to parse and give the same toast.
        assertTrue(open(RouteActivity.class, pick(null, "116.397155", 39.9, 116.4)).isFinishing());
        assertEquals("目的地坐标无效", ShadowToast.getTextOfLatestToast());
        assertTrue(open(RouteActivity.class, pick("北纬39.9", "116.397155", 39.9, 116.4)).isFinishing());
        assertEquals("目的地坐标无效", ShadowToast.getTextOfLatestToast());

        // The ride search between these two points fails with code 3003, which the toast shows.
        open(RouteActivity.class, pick("30.2431", "120.15", 39.9, 116.4));
        assertEquals("骑行算路失败,错误码:3003", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compassTurnsAgainstBearingAndResetsNorth() {
        RouteActivity activity = open(RouteActivity.class, pick("39.916345", "116.397155", 39.9, 116.4));
        CameraPosition camera = map(activity).getCameraPosition();
        // CameraPosition takes target, zoom, tilt and bearing, so this turns the map to bearing
        // 90.
        map(activity).moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(camera.target, camera.zoom, 0, 90)));
        View compass = activity.findViewById(R.id.btn_compass);
        // The compass turns opposite to the map's bearing, so bearing 90 gives rotation -90.
        assertEquals(-90, compass.getRotation(), 0);
        compass.performClick();
        // Clicking turns the map back to north, and the compass follows to 0.
        assertEquals(0, map(activity).getCameraPosition().bearing, 0);
        assertEquals(0, compass.getRotation(), 0);
    }

    @Test
    public void naviButtonRidesToDestination() {
        // Also grants location, placing the device at the same point the intent gives as the
        // current position.
        SearchActivityTest.locate(39.9, 116.4);
        RouteActivity route = open(RouteActivity.class, pick("39.916345", "116.397155", 39.9, 116.4));
        click(route, "开始导航");
        // The intent the 开始导航 button started, taken from the shadow's queue.
        Intent intent = shadowOf(route).getNextStartedActivity();
        assertEquals(NaviActivity.class.getName(), intent.getComponent().getClassName());

        // Opened with that intent unchanged, so NaviActivity parses the same lat and lng strings.
        open(NaviActivity.class, intent);
        // getInstance returns the engine NaviActivity used, so its state can be read here.
        AMapNavi navi = AMapNavi.getInstance(app);
        assertEquals(NaviType.GPS, navi.getNaviType());
        // The route ends exactly at the parsed lat, hence the delta of 0.
        assertEquals(39.916345, navi.getRouteEnd().getLatitude(), 0);

        click(route, "返回");
        assertTrue(route.isFinishing());
    }

    @Test
    public void naviWithBadDestinationToastsAndFinishes() {
        // Only lat is given; the missing lng makes parsing fail.
        assertTrue(open(NaviActivity.class, new Intent(app, NaviActivity.class).putExtra("lat", "39.9")).isFinishing());
        assertEquals("目的地坐标无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendlyTimeAndLength() {
        assertEquals("45秒", AMapUtil.getFriendlyTime(45));
        // 725 s is 12 min 5 s, and the leftover seconds are dropped.
        assertEquals("12分钟", AMapUtil.getFriendlyTime(725));
        assertEquals("1小时5分钟", AMapUtil.getFriendlyTime(3900));
        assertEquals("2小时", AMapUtil.getFriendlyTime(7200));
        assertEquals("850米", AMapUtil.getFriendlyLength(850));
        // 1234 m rounds to one decimal of a kilometre.
        assertEquals("1.2公里", AMapUtil.getFriendlyLength(1234));
    }
}
