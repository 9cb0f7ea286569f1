/*
 * Parses the destination, asks the shared navigation engine for a riding route to it and starts
 * GPS navigation when the route is ready, passing the activity's lifecycle on to the navigation
 * view. A missing or unparsable coordinate ends the activity with a toast before the engine is
 * fetched.
 */
package net.taldano.bikenavi;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviLatLng;

/**
 * Rides from the current position to the destination passed as "lat"/"lng" string extras, with
 * GPS navigation shown in the engine's navigation view.
 */
public class NaviActivity extends AppCompatActivity implements AMapNaviListener {

    private AMapNaviView mNaviView;
    private AMapNavi mAMapNavi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi);
        mNaviView = findViewById(R.id.navi_view);
        // The navigation view gets each lifecycle call the activity receives, starting with this
        // one.
        mNaviView.onCreate(savedInstanceState);

        String targetLat = getIntent().getStringExtra("lat");
        String targetLng = getIntent().getStringExtra("lng");
        NaviLatLng target;
        try {
            // A missing extra makes parseDouble throw NullPointerException, and text such as
            // 北纬39.9 makes it throw NumberFormatException; both cases end here.
            target = new NaviLatLng(Double.parseDouble(targetLat), Double.parseDouble(targetLng));
        } catch (NullPointerException | NumberFormatException e) {
            showToast("目的地坐标无效");
            finish();
            return;
        }
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        // The engine is shared across the app, so this listener is removed again in onDestroy.
        mAMapNavi.addAMapNaviListener(this);
        // Only the destination is given; the result comes back through onCalculateRouteSuccess or
        // onCalculateRouteFailure.
        mAMapNavi.calculateRideRoute(target);
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // The route ids are not used: navigation starts on the route the engine has just
        // calculated.
        mAMapNavi.startNavi(NaviType.GPS);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        showToast("骑行算路失败,错误码:" + errorCode);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNaviView.onDestroy();
        // Null when onCreate ended early on a bad destination.
        if (mAMapNavi != null) {
            mAMapNavi.stopNavi();
            mAMapNavi.removeAMapNaviListener(this);
        }
    }
}
