/*
 * Lets the user correct a gym's location on a Baidu map. onCreate reads the gym's name, id, phone
 * and original coordinates from the intent, then draws an inflated label view into a bitmap that
 * marks the original position. It then requests the device location through BDLocationManger. The
 * callback stores curPoint, fills the address fields and drops a second marker above the first.
 * The user may pick one image (request 117) and edit the street text. Commit then uploads the
 * image and sends the correction with district plus street and curPoint on a background thread.
 * curPoint is nulled at every location request, so commit is refused until a fix arrives.
 */
package com.renritor.yuzu.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.renritor.yuzu.R;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.util.BDLocationManger;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;

public class ECorrectMapActivity extends BaseActivity {
	private TextView current_address;  		//当前地址
	private TextView location_text;			//重新定位
	private TextView location_pos;			//当前区
	private EditText location_pos_cur;		//当前定位
	private ImageView location_img;			//定位图片
	private LinearLayout location_view;		//定位区
	private Button commit_button;			//提交
	private Button club_photo_local_pictures; //图片选择按钮
	private TextView tfilePath;
	private AnimationDrawable animationDrawable;

	BitmapDescriptor mCurrentMarker;
	BaiduMap mBaiduMap;
	private MapView mMapView = null;
	
	private String address_name="";
	private View markerView=null;
	/**
	 * Missing extras default to 0.0, so shortPoint would then sit at latitude 0, longitude 0.
	 */
	private Double mLatng;
	private Double mLonng;
	private LatLng shortPoint = null;
	/**
	 * The device position from the latest successful fix. It is null while a request is pending or
	 * when the fix had no city.
	 */
	private LatLng curPoint=null;
	private ArrayList<MarkerOptions> gymMarkerOptions=new ArrayList<MarkerOptions>();
	private ArrayList<Marker> gymMarker=new ArrayList<Marker>();
	private String gym_name="";
	private String gym_id="";
	private String phone="";
	private String district=null;
	/**
	 * Delay in milliseconds between placing the current-location marker and panning the map to it.
	 */
	private int movetime=3000;
	/**
	 * Set only by a successful upload; otherwise it keeps its previous value, null at first.
	 */
	private String uploadImgUrl=null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_mapecorrectshow);
        address_name = getIntent().getStringExtra("address_name");
        gym_name = getIntent().getStringExtra("gym_name");
        gym_id = getIntent().getStringExtra("gym_id");
        mLatng = getIntent().getDoubleExtra("mLatng", 0.0);
        mLonng = getIntent().getDoubleExtra("mLonng", 0.0);
        phone =  getIntent().getStringExtra("phone");
        shortPoint = new LatLng(mLatng, mLonng);
        
        ivTitleName=(TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft=(XBackTextView) findViewById(R.id.ivTitleBtnLeft);	          
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View arg0) {
        		finish();		
        	}
		});
        markerView=  getLayoutInflater().inflate(R.layout.yuzu_ecorrect_orginal_gym_address, null);
        TextView gym_name_txt=(TextView) markerView.findViewById(R.id.gym_name);
        gym_name_txt.setText(gym_name);
        // The label is never attached to a window, so it is measured at exactly 200 by 100 dp and
        // laid out by hand. Without this the drawing cache used for the marker bitmap would have
        // no size.
        markerView.measure(View.MeasureSpec.makeMeasureSpec(Constants.dip2px(this, 200f), View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(Constants.dip2px(this, 100f),View.MeasureSpec.EXACTLY)); 
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight()); 
        markerView.setDrawingCacheEnabled(false);
        ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("场馆纠错");
		mMapView =(MapView) findViewById(R.id.bmapsView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		MapStatusUpdate zoomTo14 = MapStatusUpdateFactory.zoomTo(14f);
		mBaiduMap.setMapStatus(zoomTo14);
		BDLocationManger.getInstance().initLocationService();
		initView();
	}

	@Override
	public void initView() {
		current_address=(TextView) findViewById(R.id.current_address);
		location_text=(TextView) findViewById(R.id.location_text);
		location_pos=(TextView) findViewById(R.id.location_pos);
		tfilePath = (TextView) findViewById(R.id.tfilePath);
		location_pos_cur=(EditText) findViewById(R.id.location_pos_cur);
		location_img=(ImageView) findViewById(R.id.location_img);
		location_view=(LinearLayout) findViewById(R.id.location_view);
		commit_button=(Button) findViewById(R.id.commit_button);
		club_photo_local_pictures=(Button) findViewById(R.id.club_photo_local_pictures);
		club_photo_local_pictures.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.gotoPickImage(ECorrectMapActivity.this, false);
			}
		});
		commit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitGymInfo();
			}
		});
		
        current_address.setText(address_name);
        location_view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				requestLocation();
			}
		});
	    initOverlay();
	    requestLocation();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode!=RESULT_OK){
			return ;
		}
        switch (requestCode){
	        case 117://Photo选择
	        	if(data!= null ){
	        		ArrayList<String> list = data.getStringArrayListExtra("select_result");
	        		// Only the first selected path is used, and a path that Constants.isPicture
	        		// rejects is refused with a toast.
	        		if(list!=null && list.size()>0){
	        			String imgPath=list.get(0);
	        			if(Constants.isPicture(imgPath)){
	        				tfilePath.setText(imgPath);
	        			}else{
	        				ToastUtil.show(this, "请选择图片文件！");
	        			}
	        		}
	        	}
	        	break;
        }
	}
	
	private void showCurrentGym(){
		try{
			// Dropping the old cache before building forces the bitmap to reflect the label's
			// current content.
			markerView.destroyDrawingCache();
			MarkerOptions markerOptions=new MarkerOptions();
			markerView.buildDrawingCache();
	    	// The bitmap is written to a file and the marker icon is loaded back from that path.
	    	String gymimg = Constants.saveBitMap("gym_ecorrect_img", markerView.getDrawingCache());
			BitmapDescriptor bitmapDescriptor=BitmapDescriptorFactory.fromPath(gymimg);
			// zIndex 0 keeps the original gym marker beneath the current-location marker, which
			// uses zIndex 1.
			markerOptions.position(shortPoint).zIndex(0).icon(bitmapDescriptor);
			mBaiduMap.addOverlay(markerOptions);
			setCurrentMapStatus(shortPoint);
		}catch (Exception e) {}
	}
	
	@Override
	protected void onDestroy() {
		// Location updates stop before the map is torn down. mMapView becomes null, so a callback
		// arriving after this returns early in locationCallBack.
		BDLocationManger.getInstance().stopLocation();
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.clear();
		mMapView.onDestroy();
		mMapView = null;
		System.gc();
		hiddenProgressBar();
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		hiddenProgressBar();
		super.onStop();
	}
	private void requestLocation(){
		// Clearing curPoint here makes commitGymInfo refuse to submit until this new request
		// succeeds.
		curPoint=null;
		location_text.setText("正在定位您的位置");
		location_pos.setText("");
		BDLocationManger.getInstance().requestLocation(new MBaiduLocationLinstener());
	}
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	public void initOverlay(){
		// Called on the UI thread, so runOnUiThread runs the clear at once, before showCurrentGym
		// adds the gym marker.
		clearOverlay(null);
		showCurrentGym();
	}
	
	private void setCurrentMapStatus(final LatLng point){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(point!=null){
					try{
						mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
					}catch (Exception e) {}
				}
			}
		});
    }
	
	private void locCurPostion(){
		MarkerOptions markerOptions=new MarkerOptions();
		markerOptions.title(gym_name);
		markerOptions.position(curPoint).zIndex(1).icon(BitmapDescriptorFactory.fromResource(R.drawable.location1));
		mBaiduMap.addOverlay(markerOptions);
		// The pan waits movetime (3000 ms) before moving the map to the new marker.
		markerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				setCurrentMapStatus(curPoint);
			}
		}, movetime);
	}

	public void clearOverlay(View view){
		try{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBaiduMap.clear();
					gymMarker.clear();
				}
			});
			gymMarkerOptions.clear();
		}catch (Exception e) {}
	}
	
	private void locationCallBack(BDLocation location){
		if(mMapView==null){
			return ;
		}
		// A fix without a city is treated as unusable: curPoint stays null and the status text is
		// left unchanged.
		if (location.getCity() == null) {
			return ;
		}
		curPoint = new LatLng(location.getLatitude(), location.getLongitude());
		final String address = location.getProvince()+"  "+location.getCity()+"  "+location.getDistrict();
		district = location.getDistrict();
		String street=null;
		// With a street number the street line becomes street plus number plus "号", e.g. a street
		// with number "12" gives "<street>12号"; otherwise only the street name is shown.
		if(location.getStreetNumber()!=null && location.getStreetNumber().length()>0){
			street=location.getStreet()+location.getStreetNumber()+"号";
		}else{
			street=location.getStreet();
		}
		location_text.setText("重新定位我的位置");
		if(animationDrawable!=null){
			animationDrawable.stop();
		}
		location_img.setImageResource(R.drawable.xmap_dingwei_icon);
		location_pos.setText(address);
		location_pos_cur.setText(street);
		locCurPostion();
	}
	
	private void commitGymInfo(){
		if(curPoint==null){
			ToastUtil.show(this, "定位失败，无法纠错！");
			return ;
		}
		final String poscur=location_pos_cur.getText().toString();
		// The point is copied before the thread starts, so a relocation during upload, which nulls
		// curPoint, cannot change the submitted coordinates.
		final LatLng commitPoint=curPoint;
		if(poscur==null||(poscur.trim().length()<1)){
			ToastUtil.show(this, "请填写街道名称");
		}else{
			new Thread(){
				public void run() {
					showProgressBar();
					// The upload runs first on the same thread, so uploadImgUrl is set before
					// gymCorrection reads it.
					uploadGymPic();
					// District and street are joined with no separator, and a null district
					// becomes an empty string.
					BasicBSONObject object= DataBaseHelper.gymCorrection(gym_id, (district==null?"":district)+poscur, gym_name,
							uploadImgUrl, phone, commitPoint.latitude, commitPoint.longitude);
					// Whatever the server puts in "error" is shown to the user.
					ToastUtil.show(ECorrectMapActivity.this, object.getString("error"));
					hiddenProgressBar();
				};
			}.start();
		}
	}
	
	@SuppressLint("DefaultLocale")
	private void uploadGymPic(){
		String imgPath=tfilePath.getText().toString();
		// Without a chosen image nothing is uploaded and uploadImgUrl is left as it was.
		if(imgPath==null||(imgPath.trim().length()<1)){
			return ;
		}
		try {
			org.json.JSONObject ossFile = RequestSeverHelper.aliOSSUpload(imgPath);
			// The uploaded file's address is taken from the "src" field of the OSS response.
			uploadImgUrl=ossFile.getString("src");
		} catch (Exception e) {
		}
	}
	
    class MBaiduLocationLinstener implements BDLocationManger.BaiduLocationLinstener{
    	@Override
		public void locationSuccess(BDLocation bl) {
			locationCallBack(bl);
		}
		@Override
		public void locationFailed() {
		}
	}
	
    public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			// Both recognised actions show the same network-error toast; any other action is
			// ignored.
			if (s.equals("permission check error")){
				ToastUtil.show(ECorrectMapActivity.this, "网络错误");
			}else if (s.equals("network error")){
				ToastUtil.show(ECorrectMapActivity.this, "网络错误");
			}
		}
	}
}
