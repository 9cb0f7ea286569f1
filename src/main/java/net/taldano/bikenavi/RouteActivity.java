/*
 * Shows a cycling route from the current position to a destination passed in the launching Intent,
 * and places a marker on the destination, on an AMap map. onCreate binds the views, then calls
 * initMapView, initRouteSearch, initPoiDetailView and requestConfig in that order; initMapView
 * must come first because the later steps and the route callback use aMap without a null check.
 * The route query runs asynchronously, and its result arrives in onRideRouteSearched, which draws
 * the first path and writes time and distance into tvName. The destination arrives as the string
 * extras "lat" and "lng", while the current position arrives as the double extras "curLat" and
 * "curLng"; several methods read these extras again.
 */
package net.taldano.bikenavi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;

import net.taldano.bikenavi.AMapUtil.AMapUtil;
import net.taldano.bikenavi.AMapUtil.RideRouteOverlay;
import net.taldano.bikenavi.api.ApiService;
import net.taldano.bikenavi.model.ConfigResp;
import net.taldano.bikenavi.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RouteActivity extends AppCompatActivity implements RouteSearch.OnRouteSearchListener, AMap.OnMapTouchListener {

    /**
     * Its lifecycle has to be forwarded from this activity's onCreate, onResume, onPause and
     * onDestroy.
     */
    private MapView mMapView;
    /**
     * Assigned once in initMapView and null before that.
     */
    private AMap aMap;
    private ImageView compassView;
    private TextView tvName, tvAddress;
    /**
     * The current signed-in user, or null; requestConfig sends its uid, or an empty string when
     * nobody is signed in.
     */
    private AGConnectUser userInfo;

    //路线规划
    RouteSearch mRouteSearch;
    /**
     * Holds the last ride result that had at least one path.
     */
    private RideRouteResult mRideRouteResult;

    Marker marker;
    /**
     * The pair 0,0 means "no location": initRouteSearch finishes the activity only when both
     * values are zero, so 0 and 116.4 would still pass.
     */
    private double mCurLat = 0, mCurLng = 0;

    public static final String TAG = "XDY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        if (AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        tvName = findViewById(R.id.tv_name);
        tvAddress = findViewById(R.id.tv_address);
        compassView = findViewById(R.id.btn_compass);
        mMapView = findViewById(R.id.mapView);
        // The saved state has to reach the MapView before initMapView calls getMap.
        mMapView.onCreate(savedInstanceState);

        // If initRouteSearch calls finish(), onCreate does not stop, so initPoiDetailView and
        // requestConfig still run.
        initMapView();
        initRouteSearch();
        initPoiDetailView();
        requestConfig();
    }
    public void onBackClick(View btn) {
        finish();
    }
    /**
     * Keeps the current target, zoom and tilt and sets the bearing to 0, so the map turns
     * north-up; the camera listener then turns the compass image back as well.
     */
    public void onCompassClick(View btn) {
        if (aMap == null) return;
        CameraPosition cameraPosition = aMap.getCameraPosition();
        if (cameraPosition == null) return;
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt, 0f)));
    }

    /**
     * Reports the user id, app version and channel; a response whose body and config are both
     * non-null replaces the static BaseApplication.config, and any other response leaves it
     * unchanged.
     */
    public void requestConfig() {
        String version = CommonUtils.getVersion();
        String channel = CommonUtils.getChannelName();
        String userId = "";
        if (userInfo != null) {
            userId = userInfo.getUid();
        }
        ApiService.getInstance().getConfig(userId, version, channel).enqueue(new Callback<ConfigResp>() {
            @Override
            public void onResponse(Call<ConfigResp> call, Response<ConfigResp> response) {

                ConfigResp cf = response.body();
                if (cf != null) {
                    if (cf.config != null) {
                        // 接口成功后，保存服务软件配置
                        BaseApplication.config = cf.config;
                    }

                }
            }

            @Override
            public void onFailure(Call<ConfigResp> call, Throwable t) {
                // A network or parsing failure is only logged, and the configuration already held
                // stays in use.
                t.printStackTrace();
                Log.d(TAG, "接口报错");
            }
        });
    }

    /**
     * Builds the ride query from the current position to the destination; any failure in setup or
     * input shows a toast and finishes the activity.
     */
    public void initRouteSearch() {
        try {
            // The constructor can throw AMapException; mRouteSearch then stays null and is caught
            // by the check below.
            mRouteSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        if (mRouteSearch == null) {
            showToast("路线服务初始化失败");
            finish();
            return;
        }
        // This has to be set before the query starts, or onRideRouteSearched would never receive
        // the result.
        mRouteSearch.setRouteSearchListener(this);

        Intent intent = getIntent();
        String targetLat = intent.getStringExtra("lat");
        String targetLng = intent.getStringExtra("lng");
        if (targetLat == null || targetLng == null || targetLat.length() == 0 || targetLng.length() == 0) {
            showToast("目的地坐标无效");
            finish();
            return;
        }
        mCurLat = intent.getDoubleExtra("curLat", 0);
        mCurLng = intent.getDoubleExtra("curLng", 0);
        if (mCurLat == 0 && mCurLng == 0) {
            showToast("未获取到当前位置，请先开启定位");
            finish();
            return;
        }
        LatLonPoint curPoint = new LatLonPoint(mCurLat, mCurLng);
        LatLonPoint targetPoint;
        try {
            // Strings that are present but not numeric, such as "abc", land in the catch below.
            targetPoint = new LatLonPoint(Double.parseDouble(targetLat), Double.parseDouble(targetLng));
        } catch (NumberFormatException e) {
            showToast("目的地坐标无效");
            finish();
            return;
        }
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                curPoint,
                targetPoint);
        RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
        // Returns at once; the result is delivered later to onRideRouteSearched.
        mRouteSearch.calculateRideRouteAsyn(query);
    }

    /**
     * Only ride queries are issued, so the driving, bus and walking callbacks are left empty.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {

    }

    /**
     * Draws only the first path and shows its duration and distance in place of the placeholder
     * text set by initPoiDetailView.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        // Runs before the error code is checked, so a failed search also leaves the map without
        // overlays.
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mRideRouteResult = result;
                    RidePath ridePath = mRideRouteResult.getPaths()
                            .get(0);
                    // A null first path returns without a toast, and the placeholder text stays.
                    if(ridePath == null) {
                        return;
                    }
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                            this, aMap, ridePath,
                            mRideRouteResult.getStartPos(),
                            mRideRouteResult.getTargetPos());
                    // Removing before adding keeps the same overlay from drawing twice if addToMap
                    // had already run.
                    rideRouteOverlay.removeFromMap();
                    rideRouteOverlay.addToMap();
                    rideRouteOverlay.zoomToSpan();

                    // Distance is in metres and duration in seconds; the casts truncate, so 2345.6
                    // m becomes 2345.
                    int dis = (int) ridePath.getDistance();
                    int duration = (int) ridePath.getDuration();
                    String des = "约" + AMapUtil.getFriendlyTime(duration)+" · "+AMapUtil.getFriendlyLength(dis);
                    tvName.setText(des);
                } else {
                    showToast("骑行算路失败");
                }

            } else {
                showToast("骑行算路失败");
            }
        } else {
            showToast("骑行算路失败,错误码:"+errorCode);
        }
    }

    /**
     * Shows the destination name and address, then the marker and the camera when the coordinates
     * parse; invalid coordinates return quietly here, because initRouteSearch already reports
     * them.
     */
    public void initPoiDetailView() {
        Intent intent = getIntent();
        String name, address, latitude, longitude;
        if (intent != null) {
            name = intent.getStringExtra("name");
            address = intent.getStringExtra("address");

            tvName.setText("路线规划中...");
            // The address and its separator are added only when the address is non-empty.
            if(address != null && address.length() > 0) {
                tvAddress.setText("目的地："+ name + " · " + address);
            } else {
                tvAddress.setText("目的地："+ name);
            }
            latitude = intent.getStringExtra("lat");
            longitude = intent.getStringExtra("lng");
            if (latitude == null || longitude == null || latitude.length() == 0 || longitude.length() == 0) {
                return;
            }
            LatLng target;
            try {
                target = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            } catch (NumberFormatException e) {
                return;
            }
            BitmapDescriptor bigpoint = BitmapDescriptorFactory.fromResource(R.drawable.bigpoint);
            // Only the icon is set at creation; the position, title and snippet follow on the
            // returned marker.
            marker = aMap.addMarker(new MarkerOptions().icon(bigpoint));
            marker.setPosition(target);
            marker.setTitle(name);
            marker.setSnippet(address);
            marker.showInfoWindow();
            // Centres on the destination at zoom 16, north-up and flat; once the route arrives,
            // zoomToSpan moves the camera to show the whole route.
            CameraUpdate cameraUpdate = CameraUpdateFactory
                .newCameraPosition(
                    new CameraPosition(target,
                        16,//缩放比例
                        0,//倾斜度
                        0));//角度
            aMap.moveCamera(cameraUpdate);

            // Reads the same extras that initRouteSearch already stored, so the values do not
            // change.
            mCurLat = intent.getDoubleExtra("curLat", 0);
            mCurLng = intent.getDoubleExtra("curLng", 0);
        }

    }

    /**
     * Hands only the destination strings to NaviActivity; the current position, name and address
     * are not passed on.
     */
    public void onBtnNaviClick(View btn) {
        Intent intent = getIntent();
        String targetLat = intent.getStringExtra("lat");
        String targetLng = intent.getStringExtra("lng");
        if (targetLat == null || targetLng == null || targetLat.length() == 0 || targetLng.length() == 0) {
            showToast("目的地坐标无效");
            return;
        }
        Intent navIntent = new Intent(this, NaviActivity.class);
        navIntent.putExtra("lat", targetLat);
        navIntent.putExtra("lng", targetLng);
        startActivity(navIntent);
    }

    public void initMapView() {
        // The guard means a second call changes nothing.
        if (aMap == null) {
            aMap = mMapView.getMap();
            final UiSettings uiSettings = aMap.getUiSettings();
            // The built-in compass is turned off because compassView takes its place.
            uiSettings.setCompassEnabled(false);
            uiSettings.setScaleControlsEnabled(true);
            uiSettings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);
            aMap.setOnMapTouchListener(this);
            // Handling both the ongoing and the finished camera change keeps the compass image
            // turning during animations as well as after them.
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    updateCompassRotation(cameraPosition);
                }
                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    updateCompassRotation(cameraPosition);
                }
            });
            // Aligns the compass with the starting camera before any camera change happens.
            updateCompassRotation(aMap.getCameraPosition());
        }
    }

    /**
     * Rotates the image against the map bearing: a bearing of 90 gives a rotation of -90, so the
     * image's north points to map north.
     */
    private void updateCompassRotation(CameraPosition cameraPosition) {
        if (compassView != null && cameraPosition != null) {
            compassView.setRotation(-cameraPosition.bearing);
        }
    }

    /**
     * Touch events are received but ignored.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    /**
     * The size of the default display in pixels, logged under the TAG.
     */
    int getScreenWidth(){
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int width = outSize.x;
        Log.d(TAG, "ScreenWidth=" + width);
        return width;
    }
    int getScreenHeight(){
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int height = outSize.y;
        Log.d(TAG, "ScreenHeight=" + height);
        return height;
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();

        // 刷新当前登录用户
        if (AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时必须调用mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    /**
     * Falls back to "1.0" when the package lookup throws; requestConfig takes its version from
     * CommonUtils instead.
     */
    public String getVersion() {
        String versionName = "1.0";
        try {
            PackageInfo pkgInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            versionName = pkgInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
