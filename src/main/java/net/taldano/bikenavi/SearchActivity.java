/*
 * Lets the user look up a cycling destination, then opens RouteActivity with the chosen place and
 * the current position. Typing asks the map service for input tips in the current city, and
 * pressing search runs a POI query; both answers replace the rows of one shared list. Emptying the
 * box brings back the saved history. Tapping a row does one of three things: a tip runs a POI
 * search for its name, a suggested city re-runs the last keyword there, and a place with
 * coordinates is saved to history and opens the route screen. A location client runs in the
 * background and keeps the city code and current coordinates up to date for these requests.
 */
package net.taldano.bikenavi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.taldano.bikenavi.utils.SearchHistoryStore;

public class SearchActivity extends AppCompatActivity implements PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener, AMapLocationListener {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not check it, so
     * any result reaches the same handler.
     */
    private static final int REQUEST_PERMISSIONS = 1000;
    /**
     * Backed by mPoiList, so every method that refills mPoiList must call notifyDataSetChanged on
     * it afterwards.
     */
    SimpleAdapter adapter;
    private TextView clearHistoryView;
    private TextView emptyHintView;
    private ListView listView;
    private PoiSearch.Query mQuery;
    private PoiSearch mPoiSearch;
    private EditText mEditText;
    private TextView sectionTitleView;
    /**
     * Start at 0 and are set from the intent extras, then from each successful location fix; the
     * current pair is passed on to RouteActivity.
     */
    private double mCurLat = 0, mCurLng = 0, mCenterLat = 0, mCenterLon = 0;
    /**
     * City code used for tip and POI queries; it stays null if the intent gives none and no
     * location fix has arrived yet.
     */
    public String mCityCode=null, mCurCityName;
    boolean isFirstLoc = true; //是否首次定位
    public AMapLocationClient mlocationClient = null;
    AMapLocationClientOption mLocationOption = null;
    /**
     * Holds three kinds of rows: place rows with "lat"/"lng", tip rows with "isTips" set to "1",
     * and city rows with "cityName"/"cityCode".
     */
    List<Map<String, Object>> mPoiList;
    /**
     * True while the list shows suggested cities, which makes a tap re-run the search in that city
     * instead of opening a place.
     */
    boolean isCityList = false;
    private boolean showingHistory = false;
    private Runnable removeTips;
    /**
     * Last keyword sent to a POI search; city rows reuse it both in their label and in the new
     * query.
     */
    public String mSearchKey = "";
    //权限相关
    String[] sPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Filled by checkPermission with the permissions not yet granted, and read later by the
     * dialog's agree button, so the check must run before the dialog.
     */
    List<String> mPermissionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_search);
        TextView title = findViewById(R.id.navigation_title);
        title.setText("搜索");
        sectionTitleView = findViewById(R.id.tv_section_title);
        clearHistoryView = findViewById(R.id.btn_clear_history);
        emptyHintView = findViewById(R.id.tv_empty_hint);
        Intent intent = getIntent();
        if(intent != null){
            mCityCode = intent.getStringExtra("cityCode");
            mCurLat = intent.getDoubleExtra("curLat",0);
            mCurLng = intent.getDoubleExtra("curLng",0);
        }
        // initListView must run before showSearchHistory, because it creates mPoiList and the
        // adapter that showSearchHistory fills.
        initEditText();
        initListView();
        showSearchHistory();
        // Runtime permissions exist only from API 23 on; older systems grant them at install, so
        // location starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            startLocation();
        }
    }

    /* 权限部分*/
    private void checkPermission() {
        // Cleared first so a repeated check does not keep permissions from an earlier pass.
        mPermissionList.clear();
        for (int i = 0; i < sPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, sPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(sPermissions[i]);
            }
        }
        if (mPermissionList.isEmpty()) {//权限都允许的情况下（非首次安装应用）
            startLocation();
        } else {
            if (CanCheckedPermission()) {//每天最多提示一次
                showAlert();//先提示应用内的
                showPermissionAlert();//再交给系统提示
            }
        }
    }

    /**
     * Returns true at most once per calendar day. It stores today's date before it compares, so
     * the first call on a day (stored value "" or an older date) returns true and any later call
     * that day returns false.
     */
    public boolean CanCheckedPermission() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("data", MODE_PRIVATE);
        String last = sharedPreferences.getString("can_checked_permission", "");
        String currentTime = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis()));
        Log.d("XDY", "CanCheckedPermission:" + currentTime);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("can_checked_permission", currentTime);
        editor.apply();//先更新存储的时间，防止触发后应用服务的异常而导致本方法重复触发
        if (last.equals(currentTime)) {//相同则不触发，不相同则触发
            return false;
        } else {
            return true;
        }
    }

    public void showPermissionAlert() {//以对话框的形式提醒用户给予定位权限
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("骑行导航目的地必须在当前城市，请允许定位权限获取您当前城市");
        builder.setCancelable(false);
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Asks only for the permissions still missing when checkPermission ran.
                String[] dialogPermissionList = mPermissionList.toArray(new String[mPermissionList.size()]);
                ActivityCompat.requestPermissions(SearchActivity.this, dialogPermissionList, REQUEST_PERMISSIONS);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Shows the tips layout as a window at the top of the screen, 30 px down and 119 px high.
     */
    public void showAlert() {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_tips, null);
        // Kept in a one-element array so the Runnable below can null it; after the first run, a
        // second run does nothing.
        final WindowManager[] windowManager = {(WindowManager) getSystemService(WINDOW_SERVICE)};
        if (windowManager[0] != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // The overlay takes no focus and no touches, so the permission dialog shown right
            // after it stays usable underneath. The overlay is removed 5000 ms later, or at
            // destroy if that comes first.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.format = PixelFormat.TRANSLUCENT;// 半透明背景
            layoutParams.gravity = Gravity.TOP;// 设置弹出框的位置
            layoutParams.y = 30;//距离顶部的位置
            layoutParams.height = 119;
            layoutParams.windowAnimations = R.style.popwindowAnimStyle;//设置窗口切换动画
            windowManager[0].addView(v, layoutParams);
            Handler handler = new Handler();
            removeTips = new Runnable() {
                @Override
                public void run() {
                    if (windowManager[0] != null) {
                        windowManager[0].removeViewImmediate(v);
                        windowManager[0] = null;
                    }
                }
            };
            // The Handler is tied to the thread that calls showAlert, which is the UI thread when
            // the call comes from onCreate.
            handler.postDelayed(removeTips, 5000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Shows the toast for a denied permission only while the system would still show a
        // rationale for it; denials where no rationale may be shown stay silent.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                showToast("请允许定位存储等权限，否则无法使用");
            }
        }
        // Location starts whatever the user chose; without permission the client gets no fix, and
        // mCityCode keeps the value from the intent.
        startLocation();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /*定位部分*/
    private void startLocation() {
        // If the client cannot be built, location is skipped and searches use the intent's city
        // code and coordinates.
        try {
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setSensorEnable(true);
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a fix every 1000 ms; each successful fix goes to onLocationChanged until
        // onDestroy stops the client.
        mLocationOption.setInterval(1000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onClearHistoryClick(View view) {
        // Reloads the list at once, so the empty hint replaces the cleared rows.
        SearchHistoryStore.clear(this);
        showSearchHistory();
    }

    private void initListView(){
        mPoiList =  new ArrayList<>();
        listView = findViewById(R.id.listView);
        // The adapter reads the keys "tittle" and "subtittle", so every row map must use these
        // exact spellings.
        String[] from = {"tittle", "subtittle"};
        adapter = new SimpleAdapter(this, mPoiList, R.layout.item_search_poi, from, new int[]{R.id.title, R.id.subtitle});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //实现点击关键字查询周边信息
                toStationDetail(position);
            }
        });
    }

    /**
     * Switches the list to history mode. Resetting isCityList means a tap on a history row is
     * never read as a city choice.
     */
    private void showSearchHistory(){
        showingHistory = true;
        isCityList = false;
        mPoiList.clear();
        List<Map<String, Object>> history = SearchHistoryStore.load(this);
        mPoiList.addAll(history);
        adapter.notifyDataSetChanged();
        updateSectionHeader(true, !history.isEmpty());
    }

    /**
     * Example: history mode with no entries shows the empty hint and hides both the list and the
     * clear button. In result mode the list is always shown and the other two stay hidden,
     * whatever hasHistory is.
     */
    private void updateSectionHeader(boolean historyMode, boolean hasHistory) {
        if (sectionTitleView != null) {
            sectionTitleView.setText(historyMode ? "搜索历史" : "搜索结果");
        }
        if (clearHistoryView != null) {
            clearHistoryView.setVisibility(historyMode && hasHistory ? View.VISIBLE : View.GONE);
        }
        if (emptyHintView != null) {
            emptyHintView.setVisibility(historyMode && !hasHistory ? View.VISIBLE : View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(!historyMode || hasHistory ? View.VISIBLE : View.GONE);
        }
    }

    public void toStationDetail(int position){
        if (isCityList) { //切换城市搜索关键字
            String cityName = (String) mPoiList.get(position).get("cityName");
            mQuery = new PoiSearch.Query(mSearchKey, "", cityName);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
            try {
                mPoiSearch = new PoiSearch(this, mQuery);
            } catch (AMapException e) {
                e.printStackTrace();
                showToast(e.getMessage());
                return;
            }
            mPoiSearch.setOnPoiSearchListener(this);// 设置数据返回的监听器
            mPoiSearch.searchPOIAsyn();// 开始搜索
        } else { // 查询新关键字
            // The value goes through String.valueOf, so the test matches only the "1" that
            // onGetInputtips stores, and a row without the key gives "null".
            if ("1".equals(String.valueOf(mPoiList.get(position).get("isTips")))) {
                String keyWord = (String) mPoiList.get(position).get("tittle");
                poiSearch(keyWord);
            }else {
                String selectedName = (String) mPoiList.get(position).get("tittle");
                String selectedAddress = (String) mPoiList.get(position).get("subtittle");
                Object latObj = mPoiList.get(position).get("lat");
                Object lngObj = mPoiList.get(position).get("lng");
                // Rows whose coordinates are missing or not numeric, such as a map holding lat as
                // a String, get a toast instead of opening a route.
                if (!(latObj instanceof Number) || !(lngObj instanceof Number)) {
                    showToast("无法获取该地点坐标，请换个结果试试");
                    return;
                }
                double lat = ((Number) latObj).doubleValue();
                double lng = ((Number) lngObj).doubleValue();
                // A point of exactly (0, 0) counts as having no coordinates.
                if (lat == 0 && lng == 0) {
                    showToast("无法获取该地点坐标，请换个结果试试");
                    return;
                }
                // The destination goes out as strings, while curLat/curLng go out as doubles, so
                // RouteActivity must read each with the matching getter.
                String latStr = String.valueOf(lat);
                String lngStr = String.valueOf(lng);
                // Saved before the route screen opens, so onResume can show the new entry when the
                // user comes back.
                SearchHistoryStore.save(this, selectedName, selectedAddress, lat, lng);
                Intent intent = new Intent(this, RouteActivity.class);
                intent.putExtra("name", selectedName);
                intent.putExtra("address", selectedAddress);
                intent.putExtra("lat", latStr);
                intent.putExtra("lng", lngStr);
                intent.putExtra("curLat", mCurLat);
                intent.putExtra("curLng", mCurLng);
                startActivity(intent);
            }
        }
    }

    private void showToast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void poiSearch(String keyword){
        mSearchKey = keyword;
        // mQuery is kept so onPoiSearched can tell which answer belongs to the latest query.
        mQuery = new PoiSearch.Query(keyword, "", mCityCode);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        try {
            mPoiSearch = new PoiSearch(this, mQuery);
        } catch (AMapException e) {
            e.printStackTrace();
            showToast(e.getMessage());
            return;
        }
        mPoiSearch.setOnPoiSearchListener(this);// 设置数据返回的监听器
        mPoiSearch.searchPOIAsyn();// 开始搜索
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A late answer to an older query does not match mQuery and is dropped, so it
                // cannot overwrite newer results.
                if (result.getQuery().equals(mQuery)) {// 是否是同一条
                    ArrayList<PoiItem> poiItems = result.getPois();// 取得搜索到的poiitems
                    showingHistory = false;
                    mPoiList.clear();
                    // With results, place rows carry their coordinates so toStationDetail can open
                    // a route.
                    if(poiItems!=null && poiItems.size()>0){
                        isCityList = false;
                        for (PoiItem item : poiItems) {
                            LatLonPoint point = item.getLatLonPoint();
                            String tittle = item.getTitle();
                            String subtittle = item.getSnippet();
                            Map<String, Object> map = new HashMap<>();
                            map.put("tittle", tittle);
                            map.put("subtittle", subtittle);
                            map.put("lat", point.getLatitude());
                            map.put("lng", point.getLongitude());
                            mPoiList.add(map);
                        }
                        adapter.notifyDataSetChanged();
                        updateSectionHeader(false, false);
                    }else{
                        isCityList = true;
                        List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys();//搜索不到时，提供城市推荐
                        if(suggestionCities != null && suggestionCities.size()>0){
                            for(SuggestionCity sc: suggestionCities){
                                String cName = sc.getCityName();
                                String tittle = "在 " + cName + "搜索 " + mSearchKey;
                                Map<String, Object> map = new HashMap<>();
                                map.put("tittle", tittle);
                                map.put("subtittle", "");
                                map.put("cityCode", sc.getCityCode());
                                map.put("cityName", sc.getCityName());
                                mPoiList.add(map);
                            }
                            adapter.notifyDataSetChanged();
                            updateSectionHeader(false, false);
                        } else {
                            // 列表已清空，需通知适配器
                            adapter.notifyDataSetChanged();
                            updateSectionHeader(false, false);
                        }
                    }
                }
            }else{
                // Reached when the call succeeds but returns no result or no query.
                showToast("抱歉，没查到任何内容，请换个关键字试试");
            }
        }else{
            showToast("错误码：" + rCode);
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    public void initEditText(){
        mEditText = findViewById(R.id.editText);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search action returns false so the editor still does its default handling; any
                // other action returns true and is consumed here.
                boolean ret = true;
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    ret = false;
                    String keyWord = mEditText.getText().toString();
                    poiSearch(keyWord);
                }
                return ret;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入提示
                String newText = s.toString().trim();
                Log.d("XDY", "newText=" + newText);
                if (!TextUtils.isEmpty(newText)) {
                    // Each change starts a new async request limited to mCityCode; the answers
                    // arrive in onGetInputtips.
                    InputtipsQuery inputquery = new InputtipsQuery(newText, mCityCode);
                    inputquery.setCityLimit(true);
                    Inputtips inputTips = new Inputtips(SearchActivity.this, inputquery);
                    inputTips.setInputtipsListener(SearchActivity.this);
                    inputTips.requestInputtipsAsyn();
                } else {
                    showSearchHistory();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // A tip answer that arrives after the box was cleared would replace the history shown by
        // onTextChanged, so it is ignored.
        if(mEditText != null && TextUtils.isEmpty(mEditText.getText().toString().trim())){
            return;
        }
        Log.d("XDY",tipList==null?"null":tipList.toString());
        showingHistory = false;
        // Tip rows are keywords, not the city rows of an earlier search.
        isCityList = false;
        mPoiList.clear();
        // A null tip list leaves an empty list in result mode.
        if (tipList != null) {
            for (Tip tip : tipList) {
                String tittle = tip.getName();
                String subtittle = tip.getDistrict();

                Map<String, Object> map = new HashMap<>();
                map.put("tittle", tittle);
                map.put("subtittle", subtittle);
                map.put("isTips", "1");
                mPoiList.add(map);
            }
        }
        adapter.notifyDataSetChanged();
        updateSectionHeader(false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from RouteActivity with an empty box reloads history, which now holds the
        // place just saved.
        if(mEditText != null && TextUtils.isEmpty(mEditText.getText().toString().trim())){
            showSearchHistory();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the overlay at once if it is still showing; the delayed run posted later finds
        // the window manager nulled and does nothing.
        if (removeTips != null) {
            removeTips.run();
        }
        if (mlocationClient != null) {
            // Stopped and then destroyed so that no more fixes reach this activity once it is
            // gone.
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation){
        if (amapLocation != null) {
            // Error code 0 means success; failed fixes keep the last city code and coordinates.
            if (amapLocation.getErrorCode() == 0) {
                // Later tip and POI queries use the city found by location instead of the one from
                // the intent.
                mCityCode = amapLocation.getCityCode();
                mCurLat = amapLocation.getLatitude();
                mCurLng = amapLocation.getLongitude();
            }
        }
    }
}
