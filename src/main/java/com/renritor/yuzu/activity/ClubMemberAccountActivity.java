/*
 * Builds and runs the profile-editing screen, which lists the user's fields from
 * Constants.userInfo in a ListView, lets each row be changed and sends the changes to the server.
 * Rows are rebuilt by getData and the verification row is refreshed afterwards by getVertifyInfo.
 * Pickers, dialogs and the inline-edit adapter callback never send anything on their own; they
 * write into the shared update_info object and update the row bean. The title-bar save button then
 * sends update_info through UserDataManager.updateInfoData. A new avatar is picked, cropped to a
 * fixed file, uploaded to UpYun and saved at once, together with whatever is pending in
 * update_info.
 */
package com.renritor.yuzu.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.pcenter.UserVertifyActivity;
import com.renritor.yuzu.activity.secondhand.BindingAlipayActivity;
import com.renritor.yuzu.adapter.ClubMemberAccountAdapter;
import com.renritor.yuzu.adapter.MyMoveConditionAdapter;
import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.bean.ClubMemberAccountBean;
import com.renritor.yuzu.bean.MyMoveMentConditionBean;
import com.renritor.yuzu.manager.upyun.UpYunImageManager;
import com.renritor.yuzu.manager.user.UserDataManager;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.FileUtils;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ObservableUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.view.CityPicker;
import com.renritor.yuzu.view.DateTimePicker;
import com.renritor.yuzu.view.IphoneBottomlist;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;
import com.upyun.library.listener.UpCompleteListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.observers.DefaultObserver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bson.BasicBSONObject;
import org.json.JSONObject;

public class ClubMemberAccountActivity extends BaseActivity {

	private ClubMemberAccountAdapter adapter=null;
	/**
	 * Backing list for the main ListView; it is only changed inside runOnUiThread blocks, and the
	 * adapter is notified right after.
	 */
	private ArrayList<ClubMemberAccountBean> list=new ArrayList<>();
	private ListView listview;
	private DateTimePicker datePicker;
	private RelativeLayout date_view;
	/**
	 * Row beans kept as fields so the pickers and the avatar upload can change the displayed row
	 * in place, without rebuilding the list.
	 */
	private ClubMemberAccountBean headBean,sexBean,birthBean,QiuLBean;
	private View QiuLingView;
	private ListView Qiuling_listView;
	/**
	 * Filled once, by initQiuLingData, the first time the play-age dialog is built; the item-click
	 * handler keeps exactly one entry selected.
	 */
	private ArrayList<MyMoveMentConditionBean> qlList = new ArrayList<>();
	private MyMoveConditionAdapter mAdapter = null;
	/**
	 * Fixed path that receives the cropped avatar; startPhotoZoom writes it and getImageToView
	 * uploads and then deletes it.
	 */
	private String cropimg = Constants.fileMap + "crop_image.jpg";
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * Request code for the crop activity's result, handled in onActivityResult by uploading the
     * cropped file.
     */
    private static final int RESULT_REQUEST_CODE = 2;
	private static final String IMAGE_FILE_NAME = "faceImage.png";

	private String key_birth = "birthday",
			key_qiuling = "play_age",
			key_vertify = "vertify",
			key_phone = "phone",
			key_city = "city",
			key_sex = "sex";

	/**
	 * Name of the play-age entry last tapped in the dialog; it stays empty until the user taps
	 * one, so confirming without a choice changes nothing.
	 */
	String qlValue = "";


	/**
	 * Created lazily by showQiuLingDialog and reused on later opens; onDestroy dismisses it if it
	 * exists.
	 */
	private YZMDialog yzMDialog = null;
	private FrameLayout city_layout;
	CityPicker choose_city;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView needs the inflated layout, because it looks up every view by id.
		setContentView(R.layout.yuzu_clubmemberaccount);
		initView();
		
	}

	/**
	 * Produces today's date as an eight-digit number, for comparison with the picked birthday.
	 */
	private SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd");
	private String city = "";
	ClubMemberAccountBean cityBean = null;
	IphoneBottomlist iphone_list = null;
	
	@SuppressLint("NewApi")
	@Override
	public void initView() {
		ivTitleName=(TextView)this.findViewById(R.id.ivTitleName);
		ivTitleBtnLeft=(XBackTextView)this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh=(XBackTextView)this.findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("个人资料");
		datePicker = (DateTimePicker)findViewById(R.id.datePicker);
		datePicker.setTimePicker(false);
		date_view = (RelativeLayout)findViewById(R.id.date_view);
		
		ivTitleBtnRigh.setText("保存");
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveUserInfo();
			}
		});
		// Runs when the birthday picker confirms; a valid day is only staged in update_info and
		// nothing is sent until save.
		datePicker.setShowTimeView(null, new DateTimePicker.DateTimePickerListener() {
			
			@Override
			public void callBack() {
				date_view.setVisibility(View.GONE);

				// Removing the hyphens from a yyyy-MM-dd string gives a yyyyMMdd integer, so
				// numeric order matches calendar order; a day one after today gives a number
				// greater than today's, and the check below rejects it.
				int select = Integer.parseInt(datePicker.getDateTimeNoHour().replace("-",""));
				int today = Integer.parseInt(format2.format(new Date()));

				if(select>today) {
					ToastUtil.show(ClubMemberAccountActivity.this,"请设置正确的时间！");
					return;
				}

				update_info.put(key_birth,datePicker.getDateTimeNoHour());

				birthBean.setValue(key_birth);
				birthBean.setRightTitlestr(datePicker.getDateTimeNoHour());
				adapter.notifyDataSetChanged();
			}
		});
		
		date_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				date_view.setVisibility(View.GONE);
			}
		});
		
		// The play-age list view is inflated once here and later placed into the dialog by
		// showQiuLingDialog.
		QiuLingView = this.getLayoutInflater().inflate(R.layout.yuzu_alert_list_view, null);
		Qiuling_listView = (ListView) QiuLingView.findViewById(R.id.listView);
		mAdapter = new MyMoveConditionAdapter(this, qlList);
		Qiuling_listView.setAdapter(mAdapter);
		
		Qiuling_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int size = qlList.size();
				for (int i = 0; i < size; i++) {
					if (i == position) {
						qlList.get(i).setSelected(true);
						qlValue = qlList.get(i).getName();
					} else {
						qlList.get(i).setSelected(false);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		
		// Rows of view type 3 (name, QQ, description) fall through the click switch to the default
		// case; their edits reach update_info through the adapter listener set below.
		this.adapter=new ClubMemberAccountAdapter(this, list);
		this.listview=(ListView)this.findViewById(R.id.listview);
		this.listview.setAdapter(adapter);
		
		this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Chooses the action by view type first and then, for type 0, by the row key.
				final ClubMemberAccountBean item=list.get(position);
				switch (item.getViewType()) {
				case 0:
					if(item.getKey().equals(key_birth)) { //生日
						hiddenKeyBorad();
						date_view.setVisibility(View.VISIBLE);
						// Preloads the picker with the stored birthday; months are zero-based in
						// the picker, so a stored month part of 05 becomes 4. A malformed value is
						// ignored and the picker keeps its current date.
						if(Constants.userInfo.containsField("birthday")) {
							try {
								String birth = Constants.userInfo.getString("birthday");
								String[] bs = birth.split("-");
								if(bs.length==3)
									datePicker.updateDate(Integer.parseInt(bs[0]),
											Integer.parseInt(bs[1])-1,//月份从0开始
											Integer.parseInt(bs[2]));
							}catch (Exception e){}
						}
					}
					else if(item.getKey().equals(key_qiuling)) {//球龄
						hiddenKeyBorad();
						showQiuLingDialog();
					}
					else if(item.getKey().equals(key_vertify)) { //实名认证
						// States 0 (under review) and 1 (verified) leave the row inert; any other
						// state, including the default -2, opens the verification screen.
						int state = Constants.getRealInt(item.getValue());
						if(state==0||state==1){}
						else{
							Intent intent=new Intent();
							intent.setClass(ClubMemberAccountActivity.this, UserVertifyActivity.class);
							startActivity(intent);
						}
					}
					else if (item.getKey().equals("alipay")) {														// 绑定支付宝账号
						// Shares request code 101 with the field-edit screen, so its result takes
						// the same reload path in onActivityResult.
						Intent intent = new Intent(ClubMemberAccountActivity.this, BindingAlipayActivity.class);
						startActivityForResult(intent, 101);
					}
					else if(item.getKey().equals(key_city)){//城市
						hiddenKeyBorad();

						// Shows the city picker overlay; onWindowFocusChanged hides it again on
						// any focus change.
						city_layout.setVisibility(View.VISIBLE);
						choose_city.postInvalidate();
					}
					else if(item.getKey().equals(key_sex)) {//性别
						hiddenKeyBorad();

						iphone_list.setVisibility(true);
					}
					else if(item.isIsshow()) {}
					else{
						if(item.getKey().equals(key_phone)) { //手机
							// The phone row opens verification only when its middle title parses
							// to state 0.
							int state = Constants.getRealInt(item.getMiddletitle());
							if(state==0){
								Intent intent2=new Intent();
								intent2.setClass(ClubMemberAccountActivity.this, VerifyPhoneActivity.class);
								startActivity(intent2);
							}
						}
						else {
							// The edit screen receives the row's key, current value and title, and
							// returns under request code 101; a positive "modify" extra triggers a
							// full reload.
							Intent intent3=new Intent();
							intent3.putExtra("key", item.getKey());
							intent3.putExtra("value", item.getValue());
							intent3.putExtra("name", item.getTitlestr());
							intent3.setClass(ClubMemberAccountActivity.this, ClubMemberAccountModifyActivity.class);
							startActivityForResult(intent3, 101);
						}
					}
					break;
				case 1://头像
					// Opens the image picker; the chosen path comes back under request code 117
					// and goes on to cropping.
					Constants.gotoPickImage(ClubMemberAccountActivity.this, true);
					break;
				case 2:
					break;

				default:
					break;
				}
			}
		});

		city_layout = (FrameLayout)findViewById(R.id.city_layout);
		choose_city = (CityPicker)findViewById(R.id.choose_city);

		choose_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				city_layout.setVisibility(View.GONE);
			}
		});
		// Stages the chosen city and updates the row; the UI work runs through runOnUiThread.
		choose_city.setConfirmCity(new CityPicker.OnConfirmCity() {
			@Override
			public void confirm() {
				city = choose_city.getCity();
				update_info.put(key_city,city);

				ClubMemberAccountActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cityBean.setValue(city);
						cityBean.setRightTitlestr(city);
						adapter.notifyDataSetChanged();
						city_layout.setVisibility(View.GONE);
					}
				});

			}
		});
		
		// Collects inline edits from the adapter; an empty value is not recorded, so clearing a
		// field never queues a change.
		this.adapter.setClubMemberAccountAdapterListener(new ClubMemberAccountAdapter.ClubMemberAccountAdapterListener() {
			@Override
			public void callBack(ClubMemberAccountBean bean) {
				if(bean!=null&&!TextUtils.isEmpty(bean.getValue()))
					update_info.put(bean.getKey(), bean.getValue());
			}
		});

		// Gender choice sheet attached to the window's decor view; types 1 and 2 map to the two
		// options, and either choice stages the text under key_sex and shows it in the row.
		iphone_list = new IphoneBottomlist(this,(ViewGroup) this.getWindow().getDecorView());
		ArrayList<BottomPopWindowBean> bean = new ArrayList<>();
		BottomPopWindowBean male = new BottomPopWindowBean("男",1);
		BottomPopWindowBean female = new BottomPopWindowBean("女",2);
		bean.add(male);
		bean.add(female);
		iphone_list.setDataSource(this,bean);
		iphone_list.setIphoneBottomListener(new IphoneBottomlist.IphoneBottomListener() {
			@Override
			public void setOnItemClickListener(BottomPopWindowBean bean) {
				if(bean.getType()==1) {//男
					update_info.put(key_sex,"男");
					sexBean.setValue(key_sex);
					sexBean.setRightTitlestr("男");
					adapter.notifyDataSetChanged();
				}
				else if(bean.getType()==2){//女
					update_info.put(key_sex,"女");
					sexBean.setValue(key_sex);
					sexBean.setRightTitlestr("女");
					adapter.notifyDataSetChanged();
				}
			}
		});

		getData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the progress bar and dismisses the dialog so they do not outlive the activity.
		hiddenProgressBar();
		if(yzMDialog!=null){
			yzMDialog.dismiss();
		}
	}
	
	/**
	 * Builds the dialog and its data only on first use; later calls reuse both, so qlList is never
	 * filled twice.
	 */
	private void showQiuLingDialog() {
		if (yzMDialog == null) {
			yzMDialog = new YZMDialog(this);
			yzMDialog.setTitle("请选择您的球龄");
			yzMDialog.addView(QiuLingView);
			yzMDialog.setConfirm("确定",new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					yzMDialog.dismiss();

					// Every option name is longer than one character, so any tapped option passes,
					// and the initial empty value does not.
					if (qlValue != null && qlValue.length() > 1) {
						update_info.put(key_qiuling,qlValue);
						QiuLBean.setValue(key_qiuling);
						QiuLBean.setRightTitlestr(qlValue);
						adapter.notifyDataSetChanged();
					}
				}
			});
			initQiuLingData();
		}
		
		yzMDialog.show();
	}

	/**
	 * Adds the four fixed play-age options; it runs only inside the first-build branch of
	 * showQiuLingDialog.
	 */
	private void initQiuLingData() {
		MyMoveMentConditionBean bean1 = new MyMoveMentConditionBean();
		bean1.setName("1年以下");

		MyMoveMentConditionBean bean2 = new MyMoveMentConditionBean();
		bean2.setName("1~3年");

		MyMoveMentConditionBean bean3 = new MyMoveMentConditionBean();
		bean3.setName("3~5年");

		MyMoveMentConditionBean bean4 = new MyMoveMentConditionBean();
		bean4.setName("5年以上");

		qlList.add(bean1);
		qlList.add(bean2);
		qlList.add(bean3);
		qlList.add(bean4);

		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds all rows from Constants.userInfo. It runs on first load and after an edit screen
	 * reports a change.
	 */
	private void getData(){
		ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter(){
			@Override
			public void onCall(ObservableEmitter emitter) {
				final List<ClubMemberAccountBean> templist=new ArrayList<>();
				showProgressBar();
				// The clear is posted before the later addAll, so a reload replaces the rows
				// instead of appending a second copy.
				clearData();
				try {
					ClubMemberAccountBean kongbai=new ClubMemberAccountBean();

					// One spacer instance is added three times to separate the row groups, giving
					// twelve entries in all.
					kongbai.setViewType(2);
					
					headBean=new ClubMemberAccountBean();
					headBean.setRightTitlestr(Constants.userInfo.getString("avatar"));
					headBean.setViewType(1);
					headBean.setTitlestr("头像");
					
					ClubMemberAccountBean nicheng=new ClubMemberAccountBean();
					nicheng.setTitlestr("昵称");
					nicheng.setKey("name");
					nicheng.setViewType(3);
					nicheng.setValue(Constants.userInfo.getString("name"));
					nicheng.setRightTitlestr(Constants.userInfo.getString("name"));
					
					ClubMemberAccountBean qqheqq=new ClubMemberAccountBean();
					qqheqq.setTitlestr("QQ号");
					qqheqq.setKey("qq");
					qqheqq.setViewType(3);
					qqheqq.setValue(Constants.userInfo.getString("qq"));
					qqheqq.setRightTitlestr(Constants.userInfo.getString("qq"));

					ClubMemberAccountBean jianjie=new ClubMemberAccountBean();
					jianjie.setTitlestr("简介");
					jianjie.setKey("desc");
					jianjie.setViewType(3);
					jianjie.setValue(Constants.userInfo.getString("desc"));
					jianjie.setRightTitlestr(Constants.userInfo.getString("desc"));

					sexBean=new ClubMemberAccountBean();
					sexBean.setTitlestr("性别");
					sexBean.setKey(key_sex);
					sexBean.setValue(Constants.userInfo.getString(key_sex));
					sexBean.setRightTitlestr(Constants.userInfo.getString(key_sex));

					birthBean=new ClubMemberAccountBean();
					birthBean.setTitlestr("生日");
					birthBean.setKey(key_birth);
					birthBean.setValue(Constants.userInfo.getString("birthday"));
					birthBean.setRightTitlestr(Constants.userInfo.getString("birthday"));

					QiuLBean=new ClubMemberAccountBean();
					QiuLBean.setTitlestr("球龄");
					QiuLBean.setKey(key_qiuling);
					// The play-age row is filled only when the field exists; otherwise it shows
					// nothing until the user picks one.
					if(Constants.userInfo.containsField("play_age")){
						QiuLBean.setValue(Constants.userInfo.getString("play_age"));
						QiuLBean.setRightTitlestr(Constants.userInfo.getString("play_age"));
					}

					cityBean = new ClubMemberAccountBean();
					cityBean.setTitlestr("城市");
					cityBean.setKey(key_city);
					String city = Constants.userInfo.getString("city");
					// When no city is stored, the current-location city is shown instead, but it
					// is not staged for saving.
					if(TextUtils.isEmpty(city))
						city = CityUtil.getCurLoactionCity();
					cityBean.setValue(city);
					cityBean.setRightTitlestr(city);

					ClubMemberAccountBean shimingrenzheng=new ClubMemberAccountBean();
					shimingrenzheng.setTitlestr("实名认证");
					shimingrenzheng.setKey(key_vertify);
					// Starts at -2 / unverified; getVertifyInfo overwrites it once the status
					// query returns.
					shimingrenzheng.setValue("-2");
					shimingrenzheng.setRightTitlestr("未认证");

					
					templist.add(kongbai);
					templist.add(headBean);
					templist.add(nicheng);
					templist.add(qqheqq);
					templist.add(jianjie);
					templist.add(kongbai);
					templist.add(sexBean);
					templist.add(birthBean);
					templist.add(QiuLBean);
					templist.add(cityBean);
					templist.add(kongbai);
					templist.add(shimingrenzheng);
					
					
					ClubMemberAccountActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							list.addAll(templist);
							adapter.notifyDataSetChanged();
						}
					});
					// Runs after the list is posted, and mutates the same bean instance already in
					// the list, so a notify alone updates the row.
					getVertifyInfo(shimingrenzheng);
				} catch (Exception e) {
					// Any failure while reading the profile shows a data-error toast and closes
					// the screen.
					ClubMemberAccountActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.show(ClubMemberAccountActivity.this, "数据错误！");
							finish();
						}
					});
					
				}
				hiddenProgressBar();
			}
		});
	}


	/**
	 * Queries verification status and maps state -1, 0 and 1 to rejected, in review and verified
	 * text; another state keeps its value but leaves the text as it was.
	 */
	private void getVertifyInfo(final ClubMemberAccountBean bean) {
		BasicBSONObject obj = DataBaseHelper.getStatusInfo();
		// A non-positive "ok" means the query failed; the server's error text is shown and the row
		// stays unverified.
		if(obj.getInt("ok")>0) {
			MLog.i("info",obj.toString());

			try {
				BasicBSONObject info = (BasicBSONObject)obj.get("info");
				String state = info.getString("state");
				bean.setValue(state);
				int s = Constants.getRealInt(state);
				if(s==-1)
					bean.setRightTitlestr("未通过");
				else if(s==0)
					bean.setRightTitlestr("审核中");
				else if(s==1)
					bean.setRightTitlestr("已认证");
			}catch (Exception e){
				// A missing or malformed "info" object resets the row to the default unverified
				// state.
				bean.setValue("-2");
				bean.setRightTitlestr("未认证");
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
		else{
			ToastUtil.show(this,obj.getString("error"));
		}
	}

	/**
	 * Empties the list on the UI thread ahead of a reload.
	 */
	private void clearData(){
    	this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				list.clear();
				adapter.notifyDataSetChanged();
			}
		});
    	
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored.
		if(resultCode == RESULT_CANCELED) {
		
		}
		else{
			switch (requestCode) {
				case RESULT_REQUEST_CODE:
					getImageToView(data);
					break;
				// Shared by the Alipay binding and field-edit screens; a reload happens only when
				// the returned intent carries a positive "modify" extra.
				case 101:{
					if(data!=null && data.getIntExtra("modify", 0)>0){
						getData();
					}
					break;
				}
				// Picker result: only the first selected path is cropped.
				case 117: {
					if(data!=null) {
						ArrayList<String> path = data.getStringArrayListExtra("select_result");
						if(path!=null&&path.size()>0){
							startPhotoZoom(path.get(0));
						}
					}
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Launches the system crop action on the picked image with a 1:1 aspect, 500dp square output
	 * and no inline data, writing the result to cropimg.
	 */
	public void startPhotoZoom(String path) {
		try {
			Uri uri = FileUtils.getUriWithPath(this, new File(path));
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// crop为true是设置在开启的intent中设置显示的view可以剪切
			intent.putExtra("crop", "true");

			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);

			// outputX,outputY 是剪切的图片的宽高
			intent.putExtra("outputX", Constants.dip2px(this,500.0F));
			intent.putExtra("outputY", Constants.dip2px(this,500.0F));
			intent.putExtra("return-data", false);

			// The output file is created ahead of time so a URI can be built for it.
			File file = new File(cropimg);
			if (!file.exists()) {
				file.createNewFile();
			}
			Log.e("getPath", file.getAbsolutePath());

			Uri uri2 = FileUtils.getUriWithPath(this,
					new File(cropimg));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri2);

			// Must run before the launch: it grants the crop app access to the output URI and pins
			// the intent to that app.
			grantPermissionFix(intent, uri2);

			startActivityForResult(intent, RESULT_REQUEST_CODE);
		}catch(Exception e){
			Log.e("cropimg", "" + e);
			ToastUtil.show(this,"图片裁剪失败！");
		}
	}

	/**
	 * Grants read and write on the URI to the first activity that resolves the intent. Clearing
	 * the action and setting an explicit component makes the launch go to that same app. When
	 * nothing resolves, the intent is left unchanged.
	 */
	private void grantPermissionFix(Intent intent, Uri uri) {
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		Iterator<ResolveInfo> resInfoIterator = getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).iterator();
		// 只授权并指定第一个能处理裁剪的应用
		if(resInfoIterator.hasNext()) {
			ResolveInfo resolveInfo = resInfoIterator.next();
			String packageName = resolveInfo.activityInfo.packageName;
			grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.setAction(null);
			ComponentName name = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
			intent.setComponent(name);
		}
	}

	/**
	 * Uploads the cropped file, then saves its URL along with any pending field changes in a
	 * single update call.
	 */
	private void getImageToView(Intent data) {
		if(data!=null){
			showProgressBar();

			UpYunImageManager.formImageUpload(cropimg, null, new UpCompleteListener() {
				@Override
				public void onComplete(boolean isSuccess, String result) {
					if(isSuccess==false){
						ToastUtils.show("头像上传失败，请重新尝试！");
						hiddenProgressBar();
						return;
					}
					// A failed upload, or a response without a "url" field, ends the flow with a
					// failure toast and nothing is saved.
					String url = null;
					try {
						JSONObject json = new JSONObject(result);
						url = json.getString("url");
					} catch (Exception e) {
						e.printStackTrace();
					}

					if(url==null){
						ToastUtils.show("头像上传失败，请重新尝试！");
						hiddenProgressBar();
						return;
					}
					// The avatar is sent with the other staged fields, so this request also saves
					// edits not yet confirmed with save.
					update_info.put("avatar",url);
					UserDataManager.updateInfoData(update_info, new DefaultObserver<String>() {
						@Override
						public void onNext(String dataStr) {

							// After a successful save the local crop file and the image caches are
							// cleared, so the new avatar is not served from cache.
							try {
								File file = new File(cropimg);
								file.delete();
							} catch (Exception e) {
								e.printStackTrace();
							}

							Constants.cleanFileCache();
							ImageLoadUtils.cleanAllCache();

							// The row is refreshed from Constants.userInfo, not from the uploaded
							// URL.
							headBean.setRightTitlestr(Constants.userInfo.getString("avatar"));
							adapter.notifyDataSetChanged();

							// The avatar key is removed so a later save does not send it again.
							update_info.removeField("avatar");
						}

						@Override
						public void onError(Throwable e) {
							if(e!=null)
								ToastUtil.show(ClubMemberAccountActivity.this, e.getMessage());

							hiddenProgressBar();
						}

						@Override
						public void onComplete() {
							hiddenProgressBar();
						}
					});
				}
			}
			);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Hides the city picker on any focus change, whether gained or lost.
		city_layout.setVisibility(View.GONE);
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Pending field changes keyed by server field name; a later change to the same key overwrites
	 * the earlier one.
	 */
	private BasicBSONObject update_info=new BasicBSONObject();
    private void saveUserInfo() {
		showProgressBar();
		// With staged changes, the activity finishes only after the server accepts them; on error
		// it stays open with the message shown.
		if(update_info.size()>0){
			UserDataManager.updateInfoData(update_info, new DefaultObserver<String>() {
				@Override
				public void onNext(String dataStr) {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}

				@Override
				public void onError(Throwable e) {
					if(e!=null&&e.getMessage()!=null){
						ToastUtils.show(e.getMessage());
					}
					hiddenProgressBar();
				}

				@Override
				public void onComplete() {
					hiddenProgressBar();
				}
			});
		}
		else{
			// With nothing staged, it returns RESULT_OK flagged isNoUpdataData and sends no
			// request.
			Intent intent = new Intent();
			intent.putExtra("isNoUpdataData",true);
			setResult(RESULT_OK, intent);
			finish();
		}
    }
}
