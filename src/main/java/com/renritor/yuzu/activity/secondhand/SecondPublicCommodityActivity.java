/*
 * Builds the screen where a user lists a second-hand item for sale or edits and deletes one
 * already listed. The form is a list of BSON row objects shown by PublicCommodityAdapter, with a
 * header of image slots on top. Pickers, the description editor, the brand list and the image
 * editor each write back into those row objects or image tags, by key or slot position.
 * publicData() runs on a worker thread: getParam() collects the rows into one parameter object,
 * the slot images are checked and uploaded, and the result is sent with secondhand_id. In edit
 * mode (type 1) the listing and its commodity type are fetched first, and the list, header and
 * button are built only after both arrive.
 */
package com.renritor.yuzu.activity.secondhand;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.EditTextActivity;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.activity.shop.ShopCommentPicsActivity;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.adapter.secondhand.PublicCommodityAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.permission.PermissionUtil;
import com.renritor.yuzu.view.CheckedTimeView;
import com.renritor.yuzu.view.CityPicker;
import com.renritor.yuzu.view.IphoneBottomlist;
import com.renritor.yuzu.view.secondhand.SecondHandImageView;
import com.hjq.permissions.OnPermission;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 发布商品
 */
public class SecondPublicCommodityActivity extends ListBaseActivity {

	/**
	 * Stays null until initListData posts its runnable, so the handlers that loop over adapter
	 * assume the list has already been built.
	 */
	PublicCommodityAdapter adapter;
	/**
	 * Commodity type object that supplies type_id, name, images and brand for the form. In new
	 * mode it is decoded from the intent; in edit mode it is the type from getCommodityType()
	 * whose type_id matches the listing.
	 */
	BasicBSONObject info;
	
	SecondHandImageView image_selector ;
	IphoneBottomlist bottomlist;
	/**
	 * Index of the header image slot tapped last; the picker and editor results for requests 117
	 * and 162 are applied to this slot.
	 */
	int ima_position = -1;
	
	private String tempFileName = "";
	CheckedTimeView mCheckedTimeView;
	CityPicker cityPicker;
	/**
	 * 0 means a new listing built from the "info" extra, 1 means editing the listing named by
	 * secondhand_id, which also shows the delete button.
	 */
	int type = 0;
	/**
	 * Stays empty for a new listing and is passed as is to publicCommodity, so the same call
	 * serves both create and update.
	 */
	String secondhand_id = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Read before initView, because initView branches on it to decide whether to build the
		// form now or wait for the fetch.
		type = getIntent().getIntExtra("type", 0);
		if(type == 0){
			try {
				info = (BasicBSONObject) BSON.decode(getIntent().getByteArrayExtra("info"));
			} catch (Exception e) {
				finish();
			}
		}else{
			secondhand_id = getIntent().getStringExtra("secondhand_id");
			// Runs on a worker thread, so in edit mode initView returns before any rows or header
			// exist.
			getSecondhandInfo(secondhand_id);
		}
		
		initView();
	}

	@Override
	public void initView() {
		mainTopbar.setBackgroundColor(Color.parseColor("#F8F8F8"));
		ivTitleBtnLeft.setText("取消");
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SecondPublicCommodityActivity.this.finish();
			}
		});
		ivTitleName.setText("发布商品");
		ivTitleName.setTextColor(getResources().getColor(R.color.black));
		ivTitleBtnLeft.setTextColor(getResources().getColor(R.color.black));
		if(type == 1){
			ivTitleBtnRigh.setText("删除");
			ivTitleBtnRigh.setTextColor(getResources().getColor(R.color.black));
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
			ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					SecondUtil.showDialog(SecondPublicCommodityActivity.this,"是否删除该商品","删除商品",new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							deleteGoods() ;
						}
					});
					
				}
			});
		}
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The list has one header view (the image header), so list positions are one ahead
				// of adapter positions; position 1 maps to adapter row 0, and the header itself
				// maps to -1 and is ignored.
				position -= 1;
				if(position < 0 || position >= adapter.getCount()){
					return ;
				}
				BasicBSONObject object = (BasicBSONObject) adapter.getItem(position);
				String key = "";
				if(object.containsField("key")){
					key = object.getString("key");
				}
				
				if(key.equals("address")){
					cityPicker.setVisibility(View.VISIBLE);
				}else if(key.equals("other")){
					Intent dintent = new Intent(SecondPublicCommodityActivity.this,EditTextActivity.class);
					dintent.putExtra("title", "商品描述");
					dintent.putExtra("right_title", "确定");
					dintent.putExtra("top_color", "#F8F8F8");
					dintent.putExtra("title_color", "#000000");
					dintent.putExtra("content", object.getString("value"));
					startActivityForResult(dintent, 167);
				}else if(key.equals("brand")){
					// The brand list opens only when the commodity type defines "brand"; it
					// returns its choice under request code 166.
					if(info != null && info.containsField("brand")){
						Intent intent = new Intent(SecondPublicCommodityActivity.this,SecondPublicSelectListActivity.class);
						intent.putExtra("info", BSON.encode(info));
						startActivityForResult(intent, 166);
					}
				}else if(key.equals("buy_time")){
					if(mCheckedTimeView != null){
						mCheckedTimeView.setVisibility(true);
					}
				}
			}
		});

		// Edit mode skips this and lets getSecondhandInfo build the same parts once its data
		// arrives, while the overlays below are created in both modes.
		if(type == 0){
			addBottomBtn();
			addHeader(null);
			initListData(null);
		}
		addCityPicker();
		addphoneChooseList();
		addTimePicker() ;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adapter != null){
			adapter.isStart = false;
		}
	}

	@SuppressWarnings("unchecked")
	private void addHeader(final BasicBSONObject second_good) {
		final View  header = getLayoutInflater().inflate(R.layout.zyl_second_public_goods_header, null);
		image_selector = (SecondHandImageView) header.findViewById(R.id.image_selector);
		
		image_selector.setSpacing(5f);
		getListView().addHeaderView(header);
		// The images are set only after the header has been laid out, so the selector has a size,
		// and the listener removes itself so this runs once.
		header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				BasicBSONObject obj = null;
				if(type == 0){
					obj = info;
				}else{
					obj = second_good;
				}
				
				
				if(obj != null && obj.containsField("images")){
					BasicBSONList images = (BasicBSONList) obj.get("images");
					MLog.i("images",images.toString());
					ArrayList<BasicBSONObject> imageLists = new ArrayList<BasicBSONObject>();
					// Each image entry becomes one slot, and the slot tag objects are what
					// publicData later reads back through getImageTagList().
					for(Object object : images){
						BasicBSONObject bsonObject = (BasicBSONObject) object;
						imageLists.add(bsonObject);
					}
					image_selector.setImage(SecondPublicCommodityActivity.this, imageLists);
				}
				
				header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
		ArrayList<String> list = new ArrayList<String>();
		list.add("path");
		list.add("icon");
		image_selector.setLoadpriority(list);
		// A slot that already has a "path" opens the preview and editor (request 162); an empty
		// slot opens the album chooser instead.
		image_selector.setItemClick(new SecondHandImageView.OnItemClick() {
			@Override
			public void onitem(int position) {
				ima_position = position;
				BasicBSONObject object = (BasicBSONObject) image_selector.getitem(ima_position).getTag();
				if(object.containsField("path")){
					gotoEditPictures(object.getString("path"));
				}else{
					bottomlist.setVisibility(true);
				}
			}
		});
	}

	private void initListData(BasicBSONObject second_good) {
		final ArrayList<BasicBSONObject> list = new ArrayList<BasicBSONObject>();
		// These two separator rows have no key, so getParam and modifValue skip them. Each is one
		// shared object added at several positions.
		BasicBSONObject top_line = putvalue("", "" , 1, "", "", "", false, "");
		BasicBSONObject normal_line = putvalue("", "" , 0, "", "", "", false, "");

		if(second_good == null){
			list.add(putvalue("sell_price", "" , 2, "售价", "" , "必填 成交价格（1~2000）", true, "元"));
			list.add(putvalue("buy_price", "" , 2, "吊牌价", "" , "必填 吊牌价", true, "元"));
			// The category row comes from info in both branches, so in edit mode info must already
			// hold the matched type.
			list.add(putvalue("type_id", info.getString("type_id") , 3, "类目", info.getString("name") , "", false, ""));
		}else{
			list.add(putvalue("sell_price", second_good.getString("sell_price") , 2, "售价", second_good.getString("sell_price") , "必填 成交价格（1~2000）", true, "元"));
			list.add(putvalue("buy_price", second_good.getString("buy_price") , 2, "原价", second_good.getString("buy_price") , "必填 牌价", true, "元"));
			list.add(putvalue("type_id", info.getString("type_id") , 3, "类目", info.getString("name") , "", false, ""));
		}
		
		list.add(top_line);
		list.add(normal_line);
		list.add(normal_line);
		list.add(top_line);
		
		if(second_good == null){
			list.add(putvalue("brand", "" , 3, "品牌", "必填 请选择" , "", true, ""));
			list.add(putvalue("model", "" , 2, "型号", "" , "必填 该商品的准确型号", true, ""));
			list.add(putvalue("buy_time", "" , 3, "日期", "必填 该商品的购买日期" , "", false, ""));
		}else{
			list.add(putvalue("brand", second_good.getString("brand") , 3, "品牌", second_good.getString("brand") , "", true, ""));
			list.add(putvalue("model", second_good.getString("model") , 2, "型号", second_good.getString("model") , "必填 该商品的准确型号", true, ""));
			// buy_time is kept in seconds, so it is multiplied by 1000 to format it; the time
			// picker stores getLongTime()/1000 in the same unit.
			list.add(putvalue("buy_time", second_good.getLong("buy_time") , 3, "日期",Constants.getFormatTimeYear( second_good.getLong("buy_time")*1000l), "" , false, ""));
		}
		list.add(top_line);
		if(second_good == null){
			BasicBSONObject degree = putvalue("degree", "" , 4, "新旧程度", "", "", false, "");
			degree.put("select", -1);
			list.add(degree);
		}else{
			// The saved degree text is matched by substring to a choice index from 0 to 3. Text
			// that matches none leaves "select" unset, while a new form starts at -1.
			BasicBSONObject degree = putvalue("degree", second_good.getString("degree"), 4, "新旧程度", "" , "", false, "");
			String degree_value = second_good.getString("degree");
			if (degree_value.contains("全新")) {
				degree.put("select", 0);
			} else if (degree_value.contains("9成新")) {
				degree.put("select", 1);
			} else if (degree_value.contains("7成新")) {
				degree.put("select", 2);
			} else if (degree_value.contains("5成新")) {
				degree.put("select", 3);
			}
			list.add(degree);
		}
		list.add(top_line);
		list.add(normal_line);
		list.add(normal_line);
		list.add(top_line);
		if(second_good == null){
			list.add(putvalue("address", "", 3, "位置", "必填 请选择", "", true, ""));
			list.add(putvalue("real_name", "", 2, "真实姓名", "", "必填 您的真实姓名", true, ""));
			list.add(putvalue("user_card_num", "" , 2, "银行卡号", "", "必填 您的银行卡号", true, ""));
		}else{
			list.add(putvalue("address", second_good.getString("address"), 3, "位置", second_good.getString("address"), "", true, ""));
			// A listing saved without real_name or user_card_num gets an empty string, so the
			// field shows blank and getParam asks for it again.
			list.add(putvalue("real_name", second_good.getString("real_name") != null ? second_good.getString("real_name") : "" , 2, "真实姓名", second_good.getString("real_name") != null ? second_good.getString("real_name") : "", "必填 您的真实姓名", true, ""));
			list.add(putvalue("user_card_num", second_good.getString("user_card_num") != null ? second_good.getString("user_card_num") : "", 2, "银行卡号", second_good.getString("user_card_num") != null ? second_good.getString("user_card_num") : "", "必填 您的银行卡号", true, ""));

		}
		list.add(top_line);
		list.add(normal_line);
		list.add(normal_line);
		list.add(top_line);
		if(second_good == null){
			list.add(putvalue("other", "", 3, "商品描述", "选填  详细介绍你的宝贝", "", false, ""));
		}else{
			list.add(putvalue("other", second_good.getString("other"), 3, "商品描述", second_good.getString("other"), "", false, ""));
		}
		list.add(top_line);
		list.add(normal_line);
		
		// The adapter is built and attached on the main thread. isStart is raised only 300 ms
		// later and cleared again in onDestroy.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				adapter = new PublicCommodityAdapter(SecondPublicCommodityActivity.this,list);
				adapter.setBaseAdapterListener(new DamagedConditionSelecter());
				getListView().setAdapter(adapter);
				
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						adapter.isStart = true;
					}
				}, 300);
			}
		});
	}
	/**
	 * Builds one form row. key is what getParam sends to the server and what modifValue searches
	 * for, and is left out when empty. value is what gets sent, and item_describe is the text
	 * shown. The number in type is read by the adapter.
	 */
	private BasicBSONObject putvalue(String key,Object value,int type,String item_name,String item_describe,String hint,boolean isLine,String unit){
		BasicBSONObject object = new BasicBSONObject();
		if(!TextUtils.isEmpty(key))
			object.put("key", key);
		object.put("type", type);
		object.put("item_name", item_name);
		object.put("value", value);
		object.put("item_describe", item_describe);
		object.put("hint", hint);
		object.put("isline", isLine);
		object.put("unit", unit);
		return object;
	}

	private void addBottomBtn() {
		View bottom_content = getLayoutInflater().inflate(
				R.layout.zyl_public_commodity_button, null);
		TextView public_btn = (TextView) bottom_content
				.findViewById(R.id.public_btn);
		// The bottom container is hidden by default and shown only once the publish button exists,
		// which in edit mode is after the fetch succeeds.
		getBottom_content().setVisibility(View.VISIBLE);
		getBottom_content().addView(bottom_content);
		public_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				publicData(); 
			}
		});

	}

	private void addCityPicker() {
		cityPicker = new CityPicker(this);
		// When a current location is known, the picker starts on its State, City and SubLocality;
		// otherwise the plain constructor's default is kept.
		if (Constants.curaddressObject != null) {
			MLog.i("Constants.curaddressObject",
					Constants.curaddressObject.toString());
			BasicBSONObject addressObject = (BasicBSONObject) Constants.curaddressObject
					.get("address");
			String province = addressObject.getString("State");
			String city = addressObject.getString("City");
			String area = addressObject.getString("SubLocality");
			cityPicker = new CityPicker(this, province, city, area);
		}
		FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		cityPicker.setLayoutParams(coverParams);
		FrameLayout root = (FrameLayout) getWindow().getDecorView()
				.findViewById(android.R.id.content);
		// The picker covers the whole content area, and tapping it anywhere outside its own
		// controls closes it.
		root.addView(cityPicker);

		cityPicker.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// It is hidden only after its first layout pass, so it has been measured
						// before the address row first shows it.
						cityPicker.setVisibility(View.GONE);
						cityPicker.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		cityPicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View cityPickerView) {
				cityPicker.setVisibility(View.GONE);
			}
		});

		cityPicker.setConfirmCity(new CityPicker.OnConfirmCity() {

			@Override
			public void confirm() {
				cityPicker.setVisibility(View.GONE);
				String province = cityPicker.getProvince();
				String city = cityPicker.getCity();
				String couny = cityPicker.getCouny();
				// The three parts are joined with single spaces, for example "P C D". getParam
				// splits on spaces again to fill state, city and area.
				String address = province + " " + city + " " + couny;
				modifValue("address",address);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void addTimePicker(){
		mCheckedTimeView = new CheckedTimeView(this, (FrameLayout) getWindow()
				.getDecorView());
		mCheckedTimeView.setVisibility(false);
		mCheckedTimeView.setCheckedTimeViewListener(new CheckedTimeView.CheckedTimeViewListener() {
			
			@Override
			public void checkedTime() {
			}
		});
		// This second listener is the one in effect, since it replaces the empty one set just
		// above.
		mCheckedTimeView.setCheckedTimeViewListener(new CheckedTimeView.CheckedTimeViewListener() {
			
			@Override
			public void checkedTime() {
				for(int i = 0;i<adapter.getCount();i++){
					BasicBSONObject object = (BasicBSONObject) adapter.getItem(i);
					if(object.containsField("key") && object.getString("key").equals("buy_time")){
						// A date later than now is refused with a toast and the row is left
						// unchanged; the adapter is refreshed either way.
						if(mCheckedTimeView.getLongTime() > System.currentTimeMillis()){
							ToastUtil.show(SecondPublicCommodityActivity.this, "不能大于当前时间");
						}else{
							object.put("value", mCheckedTimeView.getLongTime()/1000);
							object.put("item_describe", mCheckedTimeView.getTimeStr());
						}
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped before any request code is checked.
		if(resultCode != RESULT_OK){
			return ;
		}
		if(requestCode == 166){
			if(data != null)
				modifValue("brand", data.getStringExtra("name"));
		}else if(requestCode == 167){
			if(data != null)
				modifValue("other", data.getStringExtra("content"));
		}else if(requestCode == 117){
			if(data != null){
				ArrayList<String> datalist = data.getStringArrayListExtra("select_result");
				if(datalist != null && datalist.size() > 0){
					String imafile = datalist.get(0);
					if(Constants.isPicture(imafile)){
						dealPicture(imafile);
					}else{
						ToastUtil.show(this, "请选择图片文件！");
					}
				}
			}
		}else if(requestCode == 162){
			if(data != null){
				ImageView imageview = image_selector.getitem(ima_position);
				BasicBSONObject object = (BasicBSONObject) imageview.getTag();
				// When the image is deleted in the editor, its path is removed and the angle is
				// reset, so the slot is empty again. Otherwise only a positive rotation is kept,
				// for the upload to apply.
				if(data.getBooleanExtra("deleted", false)){
					object.remove("path");
					object.put("angle", 0);
				}else{
					int angle = data.getIntExtra("maritxAngle", 0);
					if(angle > 0){
						object.put("angle", angle);
					}
				}
				image_selector.reloadImageView(this, ima_position);
				
			}
		}
		adapter.notifyDataSetChanged();
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 处理图片
	 * 
	 * @param path
	 */
	private void dealPicture(String path) {
		// Returns without effect when no slot exists at ima_position or no path came back.
		ImageView imageview = image_selector.getitem(ima_position);
		if (imageview == null || path == null)
			return;

		BasicBSONObject object = (BasicBSONObject) imageview.getTag();
		object.put("path", path);
		imageview.setTag(object);
		image_selector.reloadImageView(this, ima_position);
	}
	
	/**
	 * Changes every row whose key matches, writing both the shown text and the value to send. The
	 * caller must call notifyDataSetChanged.
	 */
	private void modifValue(String key,Object value){
		for(int i = 0;i<adapter.getCount();i++){
			BasicBSONObject object = (BasicBSONObject) adapter.getItem(i);
			if(object.containsField("key")){
				String key_ = object.getString("key");
				if(key != null && key.equals(key_)){
					object.put("item_describe", value+"");
					object.put("value", value);
				}
			}
		}
	}

	private void addphoneChooseList() {
		bottomlist = new IphoneBottomlist(
				this,
				(FrameLayout) getWindow().getDecorView().findViewById(
						android.R.id.content));
		ArrayList<BottomPopWindowBean> list = new ArrayList<BottomPopWindowBean>();
		BottomPopWindowBean object = new BottomPopWindowBean("相册选择", 0);
		object.setColor("#0099FF");
		list.add(object);
		bottomlist.setDataSource(this, list);
		bottomlist.setVisibility(false);
		bottomlist.setIphoneBottomListener(new IphoneBottomlist.IphoneBottomListener() {

			@Override
			public void setOnItemClickListener(BottomPopWindowBean bean) {
				// With storage permission the album opens directly. Without it, permission is
				// requested and the album opens only if every requested permission is granted; a
				// denial does nothing.
				if (PermissionUtil.isHaveExternalStorage(SecondPublicCommodityActivity.this)) {
					Constants.gotoPickImage(SecondPublicCommodityActivity.this, true);
				} else {
					PermissionUtil.requestExternalPermission(SecondPublicCommodityActivity.this, new OnPermission() {
						@Override
						public void hasPermission(List<String> granted, boolean isAll) {
							if (isAll) {
								Constants.gotoPickImage(SecondPublicCommodityActivity.this, true);
							}
						}
						@Override
						public void noPermission(List<String> denied, boolean quick) {

						}
					});
				}
			}
		});
	}

	/** 被损情况选择 **/
	class DamagedConditionSelecter implements MBaseAdapter.BaseAdapterListener {
		@Override
		public void onItemOnclick(int positon, View clickView, Object... params) {
			((BasicBSONObject)adapter.getItem(positon)).put("select", params[0]);
			((BasicBSONObject)adapter.getItem(positon)).put("value", params[1]);
			adapter.notifyDataSetChanged();
		}
	}

	private void publicData() {
		showProgressBar(true);
		// Publishing needs a bound WeChat account; without one the user is sent to bind it, and
		// nothing is validated or uploaded.
		if(!Constants.IsBindWeixin()){
			SecondUtil.validateWeChat(this);
			ToastUtil.show(this,"请先绑定微信后再发布！");
			hiddenProgressBar();
			return ;
		}
		
		ThreadUtils.newThreadExe(new Runnable() {
			
			@Override
			public void run() {
				// getParam has already shown a toast for the first field that failed, so here only
				// the progress bar needs hiding.
				BasicBSONObject paramObject = getParam();
				if(paramObject == null){
					hiddenProgressBar();
					return ;
				}
				BasicBSONList imageslist = new BasicBSONList();
				ArrayList<BasicBSONObject> images = image_selector.getImageTagList();
				// Every slot marked must greater than 0 needs a path before any upload starts. The
				// first missing one is named in a toast, so a partial upload never happens.
				for(BasicBSONObject iobject:images){
					int must = iobject.getInt("must", 0);
					if(must > 0 && !iobject.containsField("path")){
						ToastUtil.show(SecondPublicCommodityActivity.this, "请上传"+iobject.getString("name"));
						hiddenProgressBar();
						return;
					}
				}
				
				
				for(BasicBSONObject iobject:images){
					int must = iobject.getInt("must", 0);
					if(must > 0 || (must == 0 && iobject.containsField("path"))){
						// A remote image with no pending rotation is kept as is. A rotated one, or
						// a local file, is uploaded with its angle, and the returned address
						// replaces the path.
						if(iobject.getString("path").startsWith("http://") && !iobject.containsField("angle")){
							imageslist.add(iobject);
							continue;
						}
						String icon = Constants.uploadImage(iobject.getString("path"),iobject.getInt("angle", 0));
						// The first upload that returns an empty address stops the whole publish;
						// images uploaded before it are not sent.
						if(icon.isEmpty()){
							ToastUtil.show(SecondPublicCommodityActivity.this, "上传失败");
							hiddenProgressBar();
							return;
						}
						iobject.put("path", icon);
					}
					// Optional slots with no path are still added unchanged, so the image list
					// keeps its slot order.
					imageslist.add(iobject);
				}
				
				// angle is only needed for the upload and is removed before the list is sent.
				for(Object item:imageslist){
					BasicBSONObject iobject = (BasicBSONObject) item;
					if(iobject.containsField("angle")){
						iobject.remove("angle");
					}
				}
				paramObject.put("images", imageslist);
				
				BasicBSONObject bsonObject = DataBaseHelper.publicCommodity(secondhand_id, paramObject);
				hiddenProgressBar();
				// On success the caller gets RESULT_OK and the screen closes; otherwise the
				// server's error text is shown and the form stays open.
				if(bsonObject.getInt("ok") > 0){
					setResult(RESULT_OK);
					finish();
				}else{
					ToastUtil.show(SecondPublicCommodityActivity.this, bsonObject.getString("error"));
				}
			}
		});
	}

	private BasicBSONObject getParam() {
		BasicBSONObject bsonObject = new BasicBSONObject();
		// Rows are read in list order, so the first invalid field in display order is the one
		// reported.
		for (int i = 0; i < adapter.getCount(); i++) {
			BasicBSONObject object = (BasicBSONObject) adapter.getItem(i);
			if (LogE.isLog) {
				LogE.e("wbb","object: "+ object.toString());
			}
			if(object.containsField("key") && !TextUtils.isEmpty(object.getString("key"))){
				// Every keyed row except the optional description must have a non-empty value. The
				// first empty one stops the submit with a toast naming that row, and the method
				// returns null.
				if ((TextUtils.isEmpty(object.get("value") + "")) && !object.getString("key").equals("other")) {
					ToastUtil.show(this,"请填写" + object.getString("item_name"));
					return null;
				} else {
					
					if(object.getString("key").equals(
							"sell_price")){
						float sellprice = Constants.getRealFloat(object
								.getString("value"));



						// Price range check: for example "0.5" is rejected and "2000" is accepted.
						if (sellprice < 1 || sellprice > 2000) {
							ToastUtil.show(this, "售价只能在 1~2000 之内！");
							return null;
						}
					}


					// The value is stored under the row's own key, so the parameter names are the
					// key strings given in initListData.
					bsonObject.put(object.getString("key"),object.get("value"));

					// The address is also split into parts; "P C D" gives state P, city C and area
					// D. One or two parts fill only the leading fields, and four or more add none.
					if ((object.getString("key").equals("address")) && (!TextUtils
							.isEmpty(object.getString("value")))) {
						String[] addresslist = object
								.getString("value").split(" ");
						try {
													if (addresslist.length == 1) {

								bsonObject.put("state", addresslist[0]);
							} else if (addresslist.length == 2) {
								bsonObject.put("state", addresslist[0]);
								bsonObject.put("city", addresslist[1]);
							} else if (addresslist.length == 3) {
								bsonObject.put("state", addresslist[0]);
								bsonObject.put("city", addresslist[1]);
								bsonObject.put("area", addresslist[2]);
							}

						} catch (Exception e) {
						}
					}
				}
			}
		}
		MLog.i("bsonObject",bsonObject.toString());
		return bsonObject;
	}
	
	private void gotoEditPictures(String path) {
		try {
			ArrayList<String> listImages = new ArrayList<String>();
			listImages.add(path);
			Intent intent = new Intent();
			intent.setClass(this, ShopCommentPicsActivity.class);
			intent.putExtra("dataList", listImages);
			intent.putExtra("ViewType", 1);
			intent.putExtra("isdelete", true);
			intent.putExtra("curNum", 0);
			startActivityForResult(intent, 162);
		} catch (Exception e) {
		}
	}

	private void validateData() {	
		
		for (int i = 0; i < FOCUSED_STATE_SET.length; i++) {
			
		}
			
	}
	
	/**
	 * Makes two requests: the listing, then the list of commodity types to find the one whose
	 * type_id matches. The UI is built on the main thread only when a match is found; otherwise
	 * nothing is built and only the progress bar is hidden.
	 */
	private void getSecondhandInfo(final String secondhand_id) {
		showProgressBar(false);
		ThreadUtils.newThreadExe(new Runnable() {
			
			@Override
			public void run() {
				final BasicBSONObject bsonObject = DataBaseHelper.getSecondhandInfo(secondhand_id);
				if(LogE.isLog){
				LogE.e("wbb", bsonObject.toString());
				}
				if(bsonObject.getInt("ok") > 0){
					String type_id = ((BasicBSONObject)bsonObject.get("info")).getString("type_id");
					BasicBSONObject bsonObject2 = DataBaseHelper.getCommodityType();
					MLog.i("bsonObject2",bsonObject2.toString());
					if(bsonObject2.getInt("ok") > 0){
						BasicBSONList list = (BasicBSONList) bsonObject2.get("list");
						for(Object object : list){
							BasicBSONObject iobject = (BasicBSONObject) object;
							if(iobject.getString("type_id").equals(type_id)){
								// Replacing info here is what lets initListData and the brand row
								// use the listing's commodity type in edit mode.
								info = iobject;
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										addBottomBtn();
										addHeader((BasicBSONObject)bsonObject.get("info"));
										initListData((BasicBSONObject)bsonObject.get("info"));
									}
								});
								break;
							}
						}
					}
					
				}else{
					ToastUtil.show(SecondPublicCommodityActivity.this, bsonObject.getString("error"));
				}
				hiddenProgressBar();
			}
		});
	}
	
	private void deleteGoods(){
		showProgressBar(false);
		ThreadUtils.newThreadExe(new Runnable() {
			
			@Override
			public void run() {
				// Uses the same secondhand_id that onCreate read. On success it logs an analytics
				// event, returns RESULT_OK and closes.
				BasicBSONObject bsonObject = DataBaseHelper.delSecondhand(secondhand_id);
				hiddenProgressBar();
				if(bsonObject.getInt("ok") > 0){
					setResult(RESULT_OK);
					MobclickAgent.onEvent(SecondPublicCommodityActivity.this, " mob_delete_second");
					finish();
				}else{
					ToastUtil.show(SecondPublicCommodityActivity.this, bsonObject.getString("error"));
				}
			}
		});
	}
	
}
