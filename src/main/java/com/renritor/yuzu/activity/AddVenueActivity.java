/*
 * Screen for adding a venue. It locates the device through BDLocationManger, stores the
 * coordinates and address, and draws a labelled marker on the Baidu map. The user picks up to four
 * distinct images, shown as thumbnails. On submit, the name, a location fix and at least one image
 * are checked. A worker thread then uploads each image through RequestSeverHelper.aliOSSUpload and
 * passes the returned URLs, coordinates and address to DataBaseHelper.addGym. A location callback
 * must have arrived before a submit can pass validation.
 */
package com.renritor.yuzu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.renritor.yuzu.R;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.util.BDLocationManger;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.json.JSONObject;

/**
 * 添加场馆
 */
public class AddVenueActivity extends BaseActivity {
    private ImageButton pos_button;
    private LinearLayout add_venue_pics;
    private EditText venue_name;
    private EditText changdi_pian;
    private EditText changdi_phone;
    private ImageButton add_pics_button;
    private Button add_venue_button;
    private TextView current_city_view;
    private LinearLayout map_tip_view;
    private LinearLayout top_venve_addres;
    /**
     * z-index given to the position marker.
     */
    private final int Zindex = 1000;
    /**
     * Prefix of the file name the marker bitmap is saved under; the marker type number is
     * appended.
     */
    private final String venuename = "maptippostion";

    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private LatLng curPoint;
    /**
     * Used as a set of chosen image paths, with each path stored as both key and value; it rejects
     * repeated picks and enforces the four-image cap.
     */
    private HashMap<String, String> filePaths = new HashMap<>();
    /**
     * Filled with the "src" string of each successful upload; its size is compared with filePaths
     * to detect failures.
     */
    private BasicBSONList upLoadList = new BasicBSONList();

    private int imgWidth = 0;

    /**
     * A null address or lat and lng both 0 mean no fix yet; gotoAddVenue refuses to submit in that
     * case.
     */
    private String address = null;
    private double lat = 0;
    private double lng = 0;

    private int imgMargin = 0;
    private String city = null;
    private String state = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_venue_add_layout);
        // Thumbnails are 40dp squares with a 5dp margin on each side.
        imgWidth = Constants.dip2px(this, 40);
        imgMargin = Constants.dip2px(this, 5);
        initView();
    }

    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnRigh.setImageResource(R.drawable.shop_search);
        ivTitleBtnRigh.setVisibility(View.GONE);
        ivTitleName.setText("添加场馆");
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pos_button = (ImageButton) findViewById(R.id.pos_button);
        add_pics_button = (ImageButton) findViewById(R.id.add_pics_button);
        add_pics_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts only accepted picks, so the fifth click on this button shows the limit
                // toast instead of opening the picker.
                if (filePaths.size() >= 4) {
                    ToastUtil.show(AddVenueActivity.this, "只能上传4张图片！");
                } else {
                    upLoadPic(0);
                }
            }
        });

        add_venue_button = (Button) findViewById(R.id.add_venue_button);
        add_venue_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAddVenue();
            }
        });
        add_venue_pics = (LinearLayout) findViewById(R.id.add_venue_pics);
        venue_name = (EditText) findViewById(R.id.venue_name);
        changdi_pian = (EditText) findViewById(R.id.changdi_pian);
        changdi_phone = (EditText) findViewById(R.id.changdi_phone);
        // Inflated without a parent, then measured and laid out by hand at 80x70dp so its drawing
        // cache can be rendered to a bitmap without being on screen.
        map_tip_view = (LinearLayout) inflater.inflate(R.layout.yuzu_venue_map_tip, null);
        current_city_view = (TextView) findViewById(R.id.current_city_view);
        map_tip_view.measure(View.MeasureSpec.makeMeasureSpec(Constants.dip2px(this, 80f), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Constants.dip2px(this, 70f), View.MeasureSpec.EXACTLY));
        map_tip_view.layout(0, 0, map_tip_view.getMeasuredWidth(), map_tip_view.getMeasuredHeight());
        // The cache is built on demand in birthVenuePosBitmap rather than kept automatically.
        map_tip_view.setDrawingCacheEnabled(false);
        pos_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listener callbacks hide this progress bar again.
                showProgressBar();
                requestLocation();
            }
        });

        mMapView = (MapView) findViewById(R.id.bmapsView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15f);
        mBaiduMap.setMapStatus(u);
        // Locates once when the screen opens; pos_button repeats the request with the progress bar
        // shown.
        requestLocation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        // A cancelled picker leaves the selection unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only request code 117 is handled, and only the first path in "select_result" is used.
        if (requestCode == 117) {
            if (mIntent != null) {
                ArrayList<String> array = mIntent.getStringArrayListExtra("select_result");
                if (array != null && array.size() > 0) {
                    String path = array.get(0);
                    if (Constants.isPicture(path)) {
                        // Re-picking the same path is rejected, so filePaths.size() matches the
                        // number of thumbnails added.
                        if (filePaths.containsKey(path)) {
                            ToastUtil.show(this, "您已选择该图片！");
                            return;
                        }
                        filePaths.put(path, path);
                        dealAddPics(path);
                    } else {
                        ToastUtil.show(this, "请选择图片文件！");
                    }
                }
            }
        }
    }

    /**
     * 上传图片
     */
    public void upLoadPic(int type) {
        // Only type 0 opens the image picker; any other value does nothing.
        if (type == 0) {
            Constants.gotoPickImage(this, true);
        }

    }

    private void dealAddPics(String path) {
        final ImageView img = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        img.setLayoutParams(layoutParams);
        // The margins are set on the same params object already assigned, so they still apply when
        // the view is added.
        layoutParams.leftMargin = imgMargin; //margin
        layoutParams.rightMargin = imgMargin; //margin
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        // Inserting at index 0 puts the newest thumbnail first.
        add_venue_pics.addView(img, 0);
        ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(path), img);
    }

    private void requestLocation() {
        BDLocationManger.getInstance().requestLocation(new MBaiduLocationLinstener());//请求定位
    }

    /**
     * Forwards a successful fix to locationCallBack; on failure it hides the progress bar and
     * shows a toast.
     */
    class MBaiduLocationLinstener implements BDLocationManger.BaiduLocationLinstener {

        @Override
        public void locationSuccess(BDLocation bdLocation) {
            locationCallBack(bdLocation);
        }


        @Override
        public void locationFailed() {
            hiddenProgressBar();
            ToastUtil.show(AddVenueActivity.this, "定位失败！");
        }
    }

    private void gotoAddVenue() {
        // Field text is read on the UI thread before the worker starts; the final locals are
        // captured by the thread.
        final String gym_name = venue_name.getText().toString();
        final String gym_site = changdi_pian.getText().toString();
        final String gym_phone = changdi_phone.getText().toString();

        if (gym_name == null || gym_name.trim().length() < 1) {
            ToastUtil.show(this, "请输入场馆名称！");
            return;
        }

        // For example, submitting before any location callback finds address still null and stops
        // here.
        if (address == null || (lat == 0 && lng == 0)) {
            ToastUtil.show(this, "定位失败无法添加场馆！");
            return;
        }

        if (filePaths.size() < 1) {
            ToastUtil.show(this, "请至少选择一张场馆图片！");
            return;
        }
        this.showProgressBar();

        // The network upload and the addGym call run off the UI thread; the progress bar is hidden
        // on every exit after this point.
        new Thread() {
            @Override
            public void run() {
                uploadGymPics();/*上传图片*/
                // Any skipped image leaves the list short. For example, with 3 images chosen and 1
                // failing, 2 < 3, so the add is aborted.
                if (upLoadList.size() < filePaths.size()) {
                    ToastUtil.show(AddVenueActivity.this, "图片上传失败！");
                    hiddenProgressBar();
                    return;
                }
                BasicBSONObject location = new BasicBSONObject();
                location.put("longitude", lng);
                location.put("latitude", lat);
                BasicBSONObject addres = new BasicBSONObject();
                addres.put("state", state);
                addres.put("city", city);
                // The venue-count text goes through Constants.getRealFloat, and the cast truncates
                // toward zero: 12.7 becomes 12.
                BasicBSONObject ok = DataBaseHelper.addGym(gym_name, (int) Constants.getRealFloat(gym_site), gym_phone, upLoadList, address, location, addres);
                // A positive "ok" means the add succeeded; otherwise the result's "error" string
                // is shown.
                if (ok.getInt("ok") > 0) {
                    ToastUtil.show(AddVenueActivity.this, "添加成功！");
                } else {
                    ToastUtil.show(AddVenueActivity.this, ok.getString("error"));
                }
                hiddenProgressBar();
            }
        }.start();
    }

    @SuppressLint("DefaultLocale")
    private void uploadGymPics() {
        if (filePaths.isEmpty()) return;
        // Cleared on each submit so a retry does not stack URLs from the earlier attempt.
        upLoadList.clear();

        for (String key : filePaths.keySet()) {
            // A blank key ends the whole loop, not just this entry; the size check then reports
            // failure.
            if (key == null || key.trim().length() < 1) return;
            try {
                // An exception here is swallowed and the image is simply left out; the caller
                // detects this through the size comparison.
                JSONObject obj = RequestSeverHelper.aliOSSUpload(key);
                upLoadList.add(obj.getString("src"));
            } catch (Exception e) {
            }
        }
    }

    private void locationCallBack(BDLocation bdLocation) {
        hiddenProgressBar();
        // Callbacks arriving after the map view is gone are ignored apart from hiding the progress
        // bar.
        if (mMapView == null) return;
        curPoint = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        lat = bdLocation.getLatitude();
        lng = bdLocation.getLongitude();
        city = bdLocation.getCity();
        state = bdLocation.getProvince();
        // The address is concatenated without separators, as province, city, district and street.
        address = bdLocation.getProvince() + bdLocation.getCity() + bdLocation.getDistrict() + bdLocation.getStreet();
        // A non-empty street number is appended with the suffix 号; for example, a number of 12
        // adds "12号".
        if (bdLocation.getStreetNumber() != null && bdLocation.getStreetNumber().length() > 0) {
            address = address + bdLocation.getStreetNumber() + "号";
        }
        // Posted through runOnUiThread, so the label updates on the UI thread whichever thread
        // delivers the fix.
        setSelectedVenue(address);
        MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLng(curPoint);
        try {
            // Type 1 selects the "您的位置" label and the my-position icon; failures while drawing or
            // animating are ignored.
            birthMapTipView(1, Zindex, curPoint);
            mBaiduMap.animateMapStatus(mapStatus);
        } catch (Exception e) {

        }
    }

    private void birthMapTipView(int viewtype, int zIndex, LatLng curPoint) {
        MarkerOptions ooVenue = new MarkerOptions();
        BitmapDescriptor descriptor = birthVenuePosBitmap(viewtype);
        // If no descriptor could be made, the existing overlays are kept.
        if (descriptor == null) return;
        ooVenue.position(curPoint).zIndex(zIndex).icon(descriptor);
        // Clearing first keeps only one marker on the map.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(ooVenue);
    }

    private BitmapDescriptor birthVenuePosBitmap(int type) {
        // The old cache is destroyed so the new text and icon are captured; type 0 means venue,
        // any other value means the user.
        map_tip_view.destroyDrawingCache();
        ((TextView) map_tip_view.findViewById(R.id.map_tip_text)).setText(type == 0 ? "场馆位置" : "您的位置");
        ((ImageView) map_tip_view.findViewById(R.id.map_tip_img)).setImageResource(type == 0 ? R.drawable.venue_selected : R.drawable.icon_my_postion);
        map_tip_view.buildDrawingCache();
        Bitmap bitmap = map_tip_view.getDrawingCache();
        // The bitmap is written to a file named from venuename plus the type, for example
        // "maptippostion1", and read back from that path.
        return BitmapDescriptorFactory.fromPath(Constants.saveBitMap(venuename + type, bitmap));
    }

    private void setSelectedVenue(final String venue) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                current_city_view.setText(Html.fromHtml("<font color='#0aB090'>当前选择</font>&nbsp;&nbsp;" + venue));
            }
        });
    }
}
