/*
 * Tests SearchActivity under Robolectric: starting it as the launcher, the location permission
 * prompt and its once-a-day limit, input tips, keyword and city searches, opening RouteActivity
 * from a row, and the search history. The helpers type into the search box, tap list rows and idle
 * the main looper after each step, so posted results are in place before each check. locate is
 * shared with RouteActivityTest to grant location and set a position.
 */
package net.taldano.bikenavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Requested together and in this order, which the permission check below compares as a list.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SearchActivity> controller;
    private SearchActivity activity;

    /** Starts the manifest's launcher activity, as Android does. */
    private void launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest names SearchActivity as the launcher before starting it.
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; the controller is kept for later pause, resume and
        // destroy calls.
        controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /** Grants location and puts the device at the given position. */
    static void locate(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted first, since without permission the location client reports error 12 and gives
        // no fix.
        shadowOf(app).grantPermissions(LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // simulateLocation sets the GPS provider's last known location and notifies registered
        // listeners.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Object row(int position, String key) {
        return activity.mPoiList.get(position).get(key);
    }

    private void type(String text, boolean search) {
        EditText editText = activity.findViewById(R.id.editText);
        editText.setText(text);
        // Setting the text alone drives the tips shown while typing; the search action runs a
        // keyword search.
        if (search) editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /**
     * Clicks a list row, using the position as the row id as well and passing no row view.
     */
    private void tap(int position) {
        ((ListView) activity.findViewById(R.id.listView)).performItemClick(null, position, position);
        idle();
    }

    private int windows() {
        // Counts the windows the window manager holds, so dialogs and overlays show up as changes
        // in this number.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews().size();
    }

    @Test
    public void launcherShowsTitleAndEmptyHistory() {
        launch();
        assertEquals("搜索", text(R.id.navigation_title));
        assertEquals("搜索历史", text(R.id.tv_section_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty_hint).getVisibility());
        // The back handler finishes the screen.
        activity.onBackClick(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPermissionPromptsOnceADay() {
        launch();
        int windows = windows();
        // Without location permission, five seconds after launch one window is gone and the 提示
        // prompt has been built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(windows - 1, windows());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle());
        // Its positive button asks for both location permissions.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(LOCATION), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[1], true);
        // Both are denied (-1 is PERMISSION_DENIED) while a rationale may be shown: the activity
        // toasts and still creates its location client.
        activity.onRequestPermissionsResult(1000, LOCATION, new int[]{-1, -1});
        assertEquals("请允许定位存储等权限，否则无法使用", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.mlocationClient != null);

        // Reset so the next check sees only what the second launch shows.
        ShadowAlertDialog.reset();
        launch();
        // Relaunched the same day, the activity shows no prompt and creates no location client.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(activity.mlocationClient);

        app.getSharedPreferences("data", 0).edit().clear().commit();
        launch();
        int shown = windows();
        controller.destroy();
        assertEquals(shown - 2, windows()); // its own window and the hint overlay
    }

    @Test
    public void tipsFollowTheFixAndClearingShowsHistory() {
        // A fix in Hangzhou, so the tips for 西 come from around there.
        locate(30.25, 120.16);
        launch();
        type("西", false);
        assertEquals("搜索结果", text(R.id.tv_section_title));
        // Two tips match 西, with the scenic area first.
        assertEquals(2, activity.mPoiList.size());
        assertEquals("西湖风景名胜区", row(0, "tittle"));

        // Tips that arrive after the box was emptied are dropped.
        ((EditText) activity.findViewById(R.id.editText)).setText("公园");
        // Emptying the box brings back the history title with no rows, since nothing has been
        // picked yet.
        type("", false);
        assertEquals("搜索历史", text(R.id.tv_section_title));
        assertTrue(activity.mPoiList.isEmpty());
    }

    @Test
    public void searchActionAndTipRowListPlaces() {
        locate(39.9, 116.4);
        launch();
        type("公园", false);
        // Tapping a tip row lists the places for that tip.
        tap(0);
        assertEquals("奥林匹克森林公园", row(0, "tittle"));
        assertEquals("科荟路33号", row(0, "subtittle"));
        // The search action lists places straight away.
        type("故宫", true);
        assertEquals("景山前街4号", row(0, "subtittle"));
    }

    @Test
    public void citySuggestionSearchesThatCity() {
        locate(39.9, 116.4);
        launch();
        type("西湖", true);
        // From Beijing, 西湖 first gives a row offering to search in 杭州市.
        assertEquals("在 杭州市搜索 西湖", row(0, "tittle"));
        tap(0);
        // Tapping that row reruns the search in the city and lists its places.
        assertEquals("龙井路1号", row(0, "subtittle"));
        type("西湖", true);
        type("故宫", false);
        // The next keyword searches as usual again: 故宫 still finds the Beijing address.
        tap(0);
        assertEquals("景山前街4号", row(0, "subtittle"));
    }

    @Test
    public void pickingAPlaceOpensRouteAndKeepsHistory() {
        locate(39.9, 116.4);
        launch();
        type("故宫", true);
        tap(0);
        // Picking a row opens RouteActivity with the place's name, address and coordinates as
        // strings and the current position as doubles.
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("故宫博物院", route.getStringExtra("name"));
        assertEquals("景山前街4号", route.getStringExtra("address"));
        assertEquals("39.916345", route.getStringExtra("lat"));
        assertEquals("116.397155", route.getStringExtra("lng"));
        assertEquals(116.4, route.getDoubleExtra("curLng", 0), 0);

        // Picked again, a place moves to the top of the history.
        type("天安门", true);
        tap(0);
        type("故宫", true);
        tap(0);
        type("", false);
        // Pausing and resuming reloads the history into the list.
        controller.pause().resume();
        // Three picks of two places leave two rows, with the latest pick first.
        assertEquals(2, activity.mPoiList.size());
        assertEquals("故宫博物院", row(0, "tittle"));
        tap(1);
        // Row 1 opens 天安门 from the history, passing its stored latitude on as a string.
        assertEquals("39.90374", shadowOf(activity).getNextStartedActivity().getStringExtra("lat"));

        activity.findViewById(R.id.btn_clear_history).performClick();
        // Clearing the history shows the empty hint again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty_hint).getVisibility());
    }

    @Test
    public void rowWithoutCoordinatesOrSearchErrorToasts() {
        locate(39.9, 116.4);
        launch();
        // A row without lat or lng can't be opened: tapping it toasts and starts nothing.
        activity.mPoiList.add(new HashMap<>());
        tap(0);
        assertEquals("无法获取该地点坐标，请换个结果试试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A single space as the keyword makes the search fail, and the toast shows the error code.
        type(" ", true);
        assertEquals("错误码：1901", ShadowToast.getTextOfLatestToast());
    }
}
