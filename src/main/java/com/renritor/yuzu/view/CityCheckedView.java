/*
 * A slide-up city picker that combines device location with server city lists. initView inflates
 * the layout, binds four shared collections (all, hot, nearby, current) into CitySelectView and
 * requests a location immediately. showCitySelectedView reloads the lists on a worker thread and
 * requests a location again on every opening. Location results update CityUtil.acurCity, persist
 * the address and, when no city is saved yet, save the located city as the chosen one. Picking a
 * city or pressing back saves it through changeCity and notifies CityChangedListener; then the
 * slide-out animation plays, and when it ends it hides the view and the keyboard.
 */
package com.renritor.yuzu.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.renritor.yuzu.R;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.BDLocationManger;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.PermissionsCheckUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.cityselect.callback.OnCitySelectListener;
import com.renritor.yuzu.util.cityselect.callback.OnLocationListener;
import com.renritor.yuzu.util.cityselect.model.CityModel;
import com.renritor.yuzu.util.cityselect.view.CitySelectView;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CityCheckedView extends RelativeLayout {

    /**
     * Set through the static RequestLocation; it is told about every location success and every
     * failure.
     */
    ReQuestLocationListener Listener;
    Context Mcontext;
    public TextView ivTitleName;
    public XBackTextView ivTitleBtnLeft, ivTitleBtnRigh;
    private CitySelectView citySelectView;

    private Animation bottom_in, bottom_out;
    /**
     * Assigned in initView, so it refers to the most recently constructed view.
     */
    public static CityCheckedView Intance = null;
    private CityChangedListener cityChangedListener;
    /**
     * Limits the "location differs from chosen city" prompt to at most once per instance.
     */
    private boolean isFirstShowChanged = true;
    /**
     * Set when a location fix saved the first city. From then on every changeCity reports
     * isChanged as true.
     */
    private boolean isFirst = false;
    public static final int DATA_TYPE_MOVEMENT = 0;
    public static final int DATA_TYPE_COMPETITION = 1;

    public CityCheckedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CityCheckedView(Context context) {
        super(context);
        initView(context);
    }

    public static CityCheckedView getIntance() {
        return Intance;
    }

    /**
     * Stays true from showCitySelectedView until the slide-out animation ends, and getViewVisible
     * returns it instead of the view's visibility.
     */
    private boolean curShow = false;

    /**
     * Selects which server query getCtiyData runs and which field it reads. Set it before
     * showCitySelectedView.
     */
    private int data_type = DATA_TYPE_MOVEMENT;
    /**
     * These lists and currentCity are the same instances bound to citySelectView. They are
     * refilled in place on the UI thread and then bound again.
     */
    final List<CityModel> allCitys = new ArrayList<>();
    final List<CityModel> hotCitys = new ArrayList<>();
    final List<CityModel> nearCitys = new ArrayList<>();
    /**
     * Its name is overwritten by refreshCityList with the located city or the failure text.
     */
    final CityModel currentCity = new CityModel("深圳", "10000000");

    private void initView(Context context) {
        Mcontext = context;
        Intance = this;
        // The location service is initialised before the requestLocation call at the end of this
        // method.
        BDLocationManger.getInstance().initLocationService();

        String inflaterName = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService(inflaterName);
        inflater.inflate(R.layout.yuzu_city_checked_main, this);
        ivTitleName = findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = findViewById(R.id.ivTitleBtnRigh);

        // The title shows the saved city, or "none" when nothing is saved.
        if (CityUtil.getCurLoactionCity().length() > 0) {
            ivTitleName.setText("当前城市-" + CityUtil.getCurLoactionCity());
        } else {
            ivTitleName.setText("当前城市-" + "无");
        }

        // 初始化城市选择控件
        citySelectView = findViewById(R.id.city_select_view);
        // 绑定数据
        citySelectView.bindData(allCitys, hotCitys, nearCitys, currentCity);
        // 设置定位监听
        citySelectView.setOnLocationListener(new OnLocationListener() {
            @Override
            public void onLocation() {
                // 开始定位
                requestLocation();
            }
        });
        // 设置城市改变监听
        citySelectView.setOnCitySelectListener(new OnCitySelectListener() {
            @Override
            public void onCitySelect(CityModel city) {
                if (LogE.isLog) {
                    LogE.e("wbb", "onCitySelect: " + city.getCityName());
                }
                // Strips the failure placeholder and the "市" suffix, so for example "深圳市" becomes
                // "深圳", which matches the form saved by changeCity.
                hiddenCitySelectedView(city.getCityName().replace("自动定位失败", "").replace("市", ""));
            }

            @Override
            public void onSelectCancel() {

            }
        });
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnRigh.setVisibility(GONE);
        ivTitleBtnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no saved city, back falls back to the located city. That may be null, in
                // which case the title shows "none" and null is saved.
                if (CityUtil.getCurLoactionCity().length() < 1) {
                    hiddenCitySelectedView(CityUtil.acurCity);
                } else {
                    hiddenCitySelectedView(CityUtil.getCurLoactionCity());
                }
            }
        });

        bottom_in = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in);
        bottom_out = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_out);
        // Hiding happens only at animation end, so the panel stays visible while it slides out.
        bottom_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 执行动画完成后，隐藏
                curShow = false;
                setVisibility(View.GONE);
                hiddenKeyBorad();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 手工调用定位，获得结果
        locationPos();
    }

    public void setShowDataType(int type) {
        data_type = type;
    }

    public void setCityChangedListener(CityChangedListener listener) {
        cityChangedListener = listener;
    }

    /**
     * 定位
     */
    private void locationPos() {
        requestLocation();
    }

    /**
     * 显示选择城市页面
     */
    public void showCitySelectedView() {
        // Marked shown before the asynchronous refresh and location calls, which finish after the
        // slide-in has started.
        curShow = true;
        setVisibility(View.VISIBLE);
        // 每次显示前刷新数据
        refreshCityData();
        // 开始定位
        requestLocation();
        startAnimation(bottom_in);
    }

    public boolean getViewVisible() {
        return curShow;
    }

    /**
     * 刷新城市列表
     */
    public void refreshCityData() {
        getCtiyData();
    }

    /**
     * 隐藏选择城市页面
     */

    public void hiddenCitySelectedView(String city) {
        // A null city passes through: changeCity then shows "none" and saves null.
        if (city != null) {
            city = city.replace("市", "");
        }
        changeCity(city);
        // The listener has already been notified by changeCity before the panel starts sliding
        // out.
        startAnimation(bottom_out);
    }

    /**
     * 手动隐藏的时候需要隐藏键盘
     */
    public void hiddenKeyBorad() {
        try {
            InputMethodManager imm = (InputMethodManager) Mcontext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Needs Mcontext to be an Activity. A failed cast or a missing window is caught and
            // ignored.
            imm.hideSoftInputFromWindow(((Activity) Mcontext)
                    .getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Hides the panel without saving a city or calling the listener.
     */
    public void hiddenCitySelectedView() {
        startAnimation(bottom_out);
    }

    /**
     * 开始定位
     */
    private void requestLocation() {
        // Runs before the permission check, so the panel shows the last known city or the failure
        // text even when location is not allowed.
        refreshCityList();
        // Without fine location permission only a toast appears, and only when the context is an
        // Activity.
        if (PermissionsCheckUtils.getInstance().checkSelfPermission(Mcontext,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestLoc();
        } else {
            if (Mcontext instanceof Activity) {
                ToastUtil.show((Activity) Mcontext, "请开启应用定位权限");
            }
        }
    }

    public void requestLoc() {
        // Each request registers a new listener object with the shared location manager.
        BDLocationManger.getInstance().requestLocation(new MBaiduLocationLinstener());
    }

    private void getCtiyData() {
        // Runs off the UI thread because both the nearby lookup and the server queries block.
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // Filled here, then swapped into the lists bound to the view on the UI thread.
                final List<CityModel> hot = new ArrayList<>(), near = new ArrayList<>(), all = new ArrayList<>();

                // 定位附近城市组装
                {
                    // Fills CityUtil.nearCity, which is read right after.
                    CityUtil.getNearCity();

                    if (CityUtil.nearCity != null && CityUtil.nearCity.length > 0) {
                        // Arrays.asList wraps the array, so the reverse also reorders
                        // CityUtil.nearCity itself. Up to three cities are then taken from its
                        // end; for example, [A,B,C,D,E] gives near = E, D, C.
                        List<String> list = Arrays.asList(CityUtil.nearCity);
                        // 反转
                        Collections.reverse(list);
                        int loop = Math.min(list.size(), 3);
                        for (int i = 0; i < loop; i++) {
                            near.add(new CityModel(list.get(i), ""));
                        }
                    }
                }

                BasicBSONObject find;
                // Competition mode reads the "list" field, while the other mode reads "info".
                if (data_type == DATA_TYPE_COMPETITION) {
                    find = DataBaseHelper.getCompetitionListGroupByCity();
                } else {
                    find = DataBaseHelper.getCityByCompetition();
                }
                if (LogE.isLog) {
                    LogE.e("wbb", "城市数据：" + find.toString());
                }
                // When ok is not positive, the lists and the view keep the last data.
                if (find.getInt("ok") > 0) {
                    BasicBSONList list;
                    if (data_type == DATA_TYPE_COMPETITION) {
                        list = (BasicBSONList) find.get("list");
                    } else {
                        list = (BasicBSONList) find.get("info");
                    }

                    if (list != null) {
                        String[] curHotop3 = new String[3];
                        for (int i = 0; i < list.size(); i++) {
                            BasicBSONObject item = (BasicBSONObject) list.get(i);
                            item.put("viewType", Integer.valueOf(4));
                            // The first three entries in server order become hot cities, and every
                            // entry also goes into all. For example, [X,Y,Z,W] gives hot X,Y,Z and
                            // all X,Y,Z,W.
                            if (i < 3) {
                                curHotop3[i] = item.getString("city");
                                // 热门城市加入
                                hot.add(new CityModel(item.getString("city"), ""));
                            }
                            // 所有城市加入
                            all.add(new CityModel(item.getString("city"), ""));
                        }
                    }

                    // post moves the swap to the UI thread. Nearby cities are also published only
                    // when ok is positive.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            hotCitys.clear();
                            hotCitys.addAll(hot);
                            nearCitys.clear();
                            nearCitys.addAll(near);
                            allCitys.clear();
                            allCitys.addAll(all);
                            citySelectView.bindData(allCitys, hotCitys, nearCitys, currentCity);
                        }
                    });
                }
            }
        });
    }

    private void refreshCityList() {
        // A null located city shows the failure text, which onCitySelect strips again if it is
        // tapped.
        currentCity.setCityName(
                CityUtil.acurCity == null ? "自动定位失败" : CityUtil.acurCity);
        // 更新选择城市面板当前城市
        citySelectView.reBindCurrentCity(currentCity);
    }

    class MBaiduLocationLinstener implements BDLocationManger.BaiduLocationLinstener {

        @Override
        public void locationSuccess(BDLocation location) {
            locationCallBack(location);
        }

        @Override
        public void locationFailed() {
            // A failure clears the located city, rebinds the current entry and passes nulls to
            // Listener.
            CityUtil.acurCity = null;
            refreshCityList();
            if (Listener != null) {
                Listener.LocationBack(null, null);
            }
            Toast.makeText(Mcontext, "location failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops location updates. Call it when the host is torn down.
     */
    public void onDestory() {
        BDLocationManger.getInstance().stopLocation();
    }

    /**
     * 后台更改城市
     */
    private void changeCity(String city) {
        // isChanged is true when both the saved and the new city are non-null and differ, or after
        // a first-install save. For example, with "深圳" saved, picking "广州" gives true and picking
        // "深圳" gives false unless isFirst is set.
        boolean isChanged = false;

        if (CityUtil.getCurLoactionCity() != null && city != null) {
            // 区分是否已经更改过城市
            isChanged = !city.equals(CityUtil.getCurLoactionCity());
        }
        if (isFirst) {
            isChanged = true;
        }
        if (city != null) {
            ivTitleName.setText("当前城市-" + city);
        } else {
            ivTitleName.setText("当前城市-" + "无");
        }
        // The city is saved in every case, including null and an unchanged city.
        CityUtil.saveCurCity(city);

        if (cityChangedListener != null) {
            cityChangedListener.ChangedCity(city, isChanged);
        }
    }

    public interface ReQuestLocationListener {
        public void LocationBack(BasicBSONObject result, String curCity);
    }

    /**
     * Attaches only when a view has been constructed; otherwise the listener is dropped.
     */
    public static void RequestLocation(ReQuestLocationListener get) {
        if (Intance != null) {
            Intance.Listener = get;
        }
    }

    // 定位回调
    private void locationCallBack(BDLocation loc) {
        // Builds the stored location object: latitude and longitude as strings, plus an address
        // sub-object added below.
        BasicBSONObject objLocation = new BasicBSONObject();
        BasicBSONObject objAddres = new BasicBSONObject();

        objLocation.put("latitude", "" + loc.getLatitude());
        objLocation.put("longitude", "" + loc.getLongitude());

        // GPS and network fixes fill the same two address fields; any other fix type leaves them
        // unset.
        if (loc.getLocType() == BDLocation.TypeGpsLocation) {
            objAddres.put("FormattedAddressLines", loc.getAddrStr());
            objAddres.put("Name", loc.getAddrStr());
        } else if (loc.getLocType() == BDLocation.TypeNetWorkLocation) {
            objAddres.put("FormattedAddressLines", loc.getAddrStr());
            objAddres.put("Name", loc.getAddrStr());
        }

        if (loc.getCity() != null) {
            CityUtil.acurCity = loc.getCity();
            // 如果首次安装，设置定位城市作为默认城市
            if (CityUtil.getCurLoactionCity().length() < 1) {
                ivTitleName.setText("当前城市-" + loc.getCity());
            }
            if (CityUtil.getCurLoactionCity().length() < 1) {
                CityUtil.saveCurCity(CityUtil.acurCity);
                isFirst = true;
            }
            refreshCityList();

            objAddres.put("City", loc.getCity());
            objAddres.put("Country", "中国");
            objAddres.put("CountryCode", "CN");
            objAddres.put("State", loc.getProvince());
            objAddres.put("Street", loc.getStreet());
            objAddres.put("SubLocality", loc.getDistrict());
            objAddres.put("SubThoroughfare", loc.getStreetNumber());
            objAddres.put("Thoroughfare", loc.getStreet());

            objLocation.put("address", objAddres);

            // Updates the global current point and address object and persists them under the
            // "location" key.
            Constants.curGeoPoint = new LatLng(loc.getLatitude(), loc.getLongitude());
            Constants.curaddressObject = objLocation;
            SqlBaseHelper.saveSQLData(objLocation, "location");

            // 用来比较是否有定位过城市
            if (Constants.lastGeoPoint == null) {
                Constants.lastGeoPoint = Constants.curGeoPoint;
            } else {
                // Uses a containment test. For example, a located "深圳市" contains a saved "深圳", so
                // no prompt is shown.
                if (loc.getCity() != null
                        && CityUtil.curCity != null
                        && !loc.getCity().contains(CityUtil.curCity)) {// 第一次变化,显示提示
                    if (isFirstShowChanged) {
                        isFirstShowChanged = false;
                        Constants.lastGeoPoint = Constants.curGeoPoint;
                        if (cityChangedListener != null) {
                            cityChangedListener.LocationChangedShow(loc.getCity());
                        }
                    }

                }
            }
            // Listener receives the full location object and the raw city name.
            if (Listener != null) {
                Listener.LocationBack(objLocation, loc.getCity());
            }

        } else {
            // A fix without a city clears the located city and rebinds it, but Listener is not
            // called and no toast appears.
            CityUtil.acurCity = null;
            refreshCityList();
        }

    }

    /**
     * Implemented by the host to react to saved city changes and to location-based change prompts.
     */
    public interface CityChangedListener {
        /**
         * 城市变化
         */
        public void ChangedCity(String city, boolean isChanged);

        /**
         * 定位展示城市变化
         */
        public void LocationChangedShow(String city);
    }
}
