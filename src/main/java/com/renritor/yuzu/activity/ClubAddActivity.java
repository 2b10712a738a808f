/*
 * Builds and submits a join-club form whose fields come from the profile schema in
 * Constants.clubmember_profile. initView starts a worker thread that turns each schema entry into
 * a ClubAddBean in list, then switches to the UI thread to inflate one row per bean into the
 * listview container. On submit, the rows are read back by index, checked, and copied into
 * userinfo, which is sent with the club id through DataBaseHelper.applyAddClub on another worker
 * thread. The avatar is filled into userinfo separately: a dialog picks the gallery or camera, the
 * result goes through a square crop, and getImageToView stores the PNG bytes under "avatar". Row i
 * of listview and entry i of list must stay in step.
 */
package com.renritor.yuzu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubAddBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CircleImageView;
import com.renritor.yuzu.view.MEditText;
import com.renritor.yuzu.view.MSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.bson.BasicBSONObject;

/*
 * 类 名：  ClubAddActivity.java
 *
 * 功 能：  加入俱乐部界面
 *
 */
public class ClubAddActivity extends BaseActivity {
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	private FrameLayout left_view;
	private CircleImageView upheadView;//上传头像按钮
	private TextView upheadexp_text;//上传头像相关说明
	private TextView clubaddexp_text;//俱乐部加入说明 
	private CheckBox showimg_checkbox;
	private Button submit_button;
	
	private LinearLayout listview;
	/**
	 * Parallel to the children of listview: birthAddView adds one child per entry in the same
	 * order, and submitAddClub pairs them by index.
	 */
	private ArrayList<ClubAddBean> list = null;
	private String name = "";
	private String club_id = "";
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
	 * gallery, camera and crop results apart.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final String IMAGE_FILE_NAME = "faceImage.png";
	/**
	 * Accumulates every field value plus the avatar bytes; it lives as long as the activity, so a
	 * second submit overwrites the same keys.
	 */
	BasicBSONObject userinfo = new BasicBSONObject();//存储要上传的所有信息
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubadd);
		// The club name fills the placeholder in the explanation text, and the club id is the
		// target of the join request.
		name = getIntent().getStringExtra("name");
		club_id = getIntent().getStringExtra("club_id");
		initView();
	}
	
	@Override
	public void initView(){
		super.initView();
		ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton) this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) this.findViewById(R.id.ivTitleBtnRigh);
		upheadView = (CircleImageView)findViewById(R.id.upheadView);
		upheadexp_text = (TextView)findViewById(R.id.upheadexp_text);
		clubaddexp_text = (TextView)findViewById(R.id.clubaddexp_text);
		//头像点击监听
		upheadView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showDialog();
			}
		});

		listview = (LinearLayout)findViewById(R.id.list_view);
		list = new ArrayList<ClubAddBean>();
		showimg_checkbox = (CheckBox)findViewById(R.id.showimg_checkbox);
		submit_button = (Button)findViewById(R.id.submit_button);
		submit_button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				submitAddClub();
			}
		});
		// Every literal "[]" in the explanation string is replaced by the club name passed in the
		// launching intent.
		clubaddexp_text.setText(ResourceUtil.getString(this, R.string.clubaddexp_str).replaceAll("\\[\\]",name));
		
		/**
		 * 返回按钮
		 */
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText(ResourceUtil.getString(this, R.string.clubadd_str));
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		//处理list中数据
		new Thread(){
			public void run() {
				dealProfileData();
			};
		}.start();
	}
	
	/**
	 * 处理list中数据
	 */
	private void dealProfileData(){
		BasicBSONObject data = Constants.clubmember_profile;
		Set<String> keys = data.keySet();
		Iterator<String> par = keys.iterator(); 
		while (par.hasNext()) {
			String key = par.next();
			// The avatar entry is skipped because it has no form row; its value comes from the
			// image picker instead.
			if(!key.equals("avatar")){
				BasicBSONObject bean = (BasicBSONObject)data.get(key);
				ClubAddBean tempbean = new ClubAddBean();
				tempbean.setKey(key);
				tempbean.setTitle(bean.getString("name"));
				String temp = bean.getString("des");
				// Only the presence of a "must" field marks the entry required; its value is never
				// read.
				if(bean.containsField("must")){
					tempbean.setMust(true);//是否是必要的
					tempbean.setEditHint(bean.getString("name")+"（必填）");
					// An empty or missing description falls back to the field name plus the
					// required marker, which is also used as the edit hint.
					if(temp == null || temp.length() < 1){
						tempbean.setDesc(bean.getString("name")+"（必填）");
					}else{
						tempbean.setDesc(bean.getString("des"));
					}
				}else{
					tempbean.setMust(false);//是否是必要的
					tempbean.setEditHint(bean.getString("name")+"（可填）");
					if(temp == null || temp.length() < 1){
						tempbean.setDesc(bean.getString("name")+"（可填）");
					}else{
						tempbean.setDesc(bean.getString("des"));
					}
				}
				// View type codes are text 0, radio 1, select 2 and textarea 3. A "date" entry
				// only gets an example hint and description and sets no view type, so it keeps
				// whatever type ClubAddBean starts with.
				if(bean.getString("type").equals("text")){
					tempbean.setViewType(0);		
				}else if(bean.getString("type").equals("radio")){
					tempbean.setViewType(1);
					// Options arrive as a bracketed, comma-separated string: "[A,B]" becomes
					// {"A","B"}; spaces after commas are kept, so "[A, B]" gives "A" and " B".
					String[] array = bean.getString("options").replace("[", "").replace("]", "").split(",");
					tempbean.setRadioArray(array);
				}else if(bean.getString("type").equals("select")){
					tempbean.setViewType(2);
					String[] array = bean.getString("options").replace("[", "").replace("]", "").split(",");
					ArrayList<String> arraylist = new ArrayList<String>();
					for(int i=0; i<array.length; i++){
						arraylist.add( array[i] );
					}
					tempbean.setSpinnerList(arraylist);
				}else if(bean.getString("type").equals("textarea")){
					tempbean.setViewType(3);
				}else if(bean.getString("type").equals("date")){
					tempbean.setEditHint("例如：19881224");
					tempbean.setDesc("例如：19881224");
				}
				// Entries are appended in the key set's iteration order, which fixes the order of
				// the rows on screen and in submitAddClub.
				list.add(tempbean);
			}
		}
		// Views may only be touched on the UI thread, so row creation is posted there once list is
		// complete.
		runOnUiThread(new Runnable() {
			public void run() {
				birthAddView();
			}});
	}
	
	/**
	 * 生成添加成员信息View
	 */
	private void birthAddView(){
		// Rows are added to a plain LinearLayout, not an adapter view, so every row stays a child
		// and getChildAt(i) can find it at submit time.
		for(int i=0; i<list.size(); i++){
			ViewHolder holder = new ViewHolder();
			View view = inflater.inflate(R.layout.yuzu_addclublistitem, null);
			holder.title = (TextView)view.findViewById(R.id.title);
			holder.edit = (MEditText)view.findViewById(R.id.edit);
			holder.desc = (TextView)view.findViewById(R.id.desc);			
			holder.radioGroup = (RadioGroup)view.findViewById(R.id.radioGroup);
			holder.radio1 = (RadioButton)view.findViewById(R.id.radio1);
			holder.radio2 = (RadioButton)view.findViewById(R.id.radio2);
			holder.spinner = (MSpinner)view.findViewById(R.id.spinner);
			view.setTag(holder);
			ClubAddBean bean = list.get(i);
			holder.title.setText(bean.getTitle());
			if(bean.getViewType() == 0 || bean.getViewType() == 3){//文本
				holder.radioGroup.setVisibility(View.GONE);
				holder.spinner.setVisibility(View.GONE);
				holder.edit.setVisibility(View.VISIBLE);
				holder.edit.setHint(bean.getEditHint());
				// The phone field is prefilled from the logged-in user's info; other text fields
				// start empty.
				if(bean.getKey().equals("phone")){
					holder.edit.setText(Constants.userInfo.getString("phone"));
				}				
				if(bean.getViewType() == 3){
					// Textarea rows reuse the text row but get a 100dp edit height converted to
					// pixels.
					holder.edit.setEditHeight(Constants.dip2px(getApplicationContext(), 100));
				}
			}else if(bean.getViewType() == 1){//单选框
				holder.radioGroup.setVisibility(View.VISIBLE);
				holder.edit.setVisibility(View.GONE);
				holder.spinner.setVisibility(View.GONE);
				// A radio row shows only the first two options, so a radio entry needs at least
				// two options or this indexing throws.
				holder.radio1.setText(bean.getRadioArray()[0]);
				holder.radio2.setText(bean.getRadioArray()[1]);
			}else if(bean.getViewType() == 2){//select
				holder.radioGroup.setVisibility(View.GONE);
				holder.edit.setVisibility(View.GONE);
				holder.spinner.setVisibility(View.VISIBLE);
				holder.spinner.setData( bean.getSpinnerList() );
			}
			holder.desc.setText(bean.getDesc());
			listview.addView(view);
		}
	}
	
	/**
	 * Holds one row's views; it is attached as the row's tag, though submitAddClub looks the views
	 * up again by id.
	 */
	class ViewHolder{
		TextView title;
		MEditText edit;
		TextView desc;
		RadioGroup radioGroup;
		RadioButton radio1;
		RadioButton radio2;
		MSpinner spinner;
	}

	/**
	 * 提交申请俱乐部信息
	 */
	private void submitAddClub(){
		//判断数据准确性
		for(int i=0; i<list.size(); i++){
			// Child i was inflated for bean i in birthAddView, so the same index gives the
			// matching row.
			View view =listview.getChildAt(i);
			ClubAddBean bean = list.get(i);
			if(bean.getViewType() == 0 || bean.getViewType() == 3){
				MEditText eText = (MEditText)view.findViewById(R.id.edit);
				String text = eText.getText();
				// The first failing field shows a toast and stops the submit; values already put
				// for earlier fields stay in userinfo.
				if(bean.isMust() && ( text == null || text.length() < 1 ) ){
					ToastUtil.show(this, bean.getTitle()+"不能为空！");
					return;
				}
				userinfo.put(bean.getKey(), text);
			}else if(bean.getViewType() == 1){
				RadioButton radio1 = (RadioButton)view.findViewById(R.id.radio1);
				RadioButton radio2 = (RadioButton)view.findViewById(R.id.radio2);
				// A required radio row needs one button checked; an optional row with neither
				// checked is stored as an empty string.
				if(bean.isMust() && !radio1.isChecked() && !radio2.isChecked()){
					ToastUtil.show(this, bean.getTitle()+"必须选择一个！");
					return;
				}
				String check_string = "";
				if(radio1.isChecked()){
					check_string = bean.getRadioArray()[0];
				}else if(radio2.isChecked()){
					check_string = bean.getRadioArray()[1];
				}
				userinfo.put(bean.getKey(), check_string);
			}else if(bean.getViewType() == 2){//select
				MSpinner spinner = (MSpinner)view.findViewById(R.id.spinner);
				// A select row is always treated as required, whatever isMust returns.
				if(spinner.getSelectedText() == null || spinner.getSelectedText().length() < 1){
					ToastUtil.show(this, bean.getTitle()+"不能为空！");
					return;
				}
				userinfo.put(bean.getKey(), spinner.getSelectedText());
			}
		}
		//发送申请加入信息到服务器
		new Thread(){
			public void run() {
				showProgressBar();//显示等待框
				BasicBSONObject info = DataBaseHelper.applyAddClub(club_id, userinfo);
				// A positive "ok" value means the application was accepted and the screen closes;
				// otherwise the server's "error" text is shown and the user stays on the form.
				if(info.getInt("ok")>0){
					ToastUtil.show(ClubAddActivity.this, ResourceUtil.getString(ClubAddActivity.this, R.string.clubapplyjoin));
					finishView();
				}else{
					ToastUtil.show(ClubAddActivity.this, info.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();
	}
	
	/**
	 * 结束本activity
	 */
	public void finishView(){
		// Called from the submit thread, so finish is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		// Cancelled results are ignored for all three request codes, and the superclass is called
		// in every case.
		if(resultCode != RESULT_CANCELED){
			switch(requestCode){
				case IMAGE_REQUEST_CODE:
					// The gallery returns the chosen image's URI in the result intent, which goes
					// straight to cropping.
					startPhotoZoom(data.getData());
					break;
				case CAMERA_REQUEST_CODE:
					if(Constants.hasSdcard()){
						// The camera wrote its photo to the cache file named when it was launched,
						// so that file is rebuilt here and sent to cropping.
						File tempFile = new File(Constants.filecache + IMAGE_FILE_NAME);
						startPhotoZoom(Uri.fromFile(tempFile));
					}else{
						ToastUtil.show(this, "未找到存储卡，无法存储照片！");
					}
					break;
				case RESULT_REQUEST_CODE:
					// Without result data the crop produced nothing and the avatar stays as it
					// was.
					if(data !=null){
						getImageToView(data);
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * @param uri
	 * 头像裁剪
	 */
	public void startPhotoZoom(Uri uri){
		// Asks the system crop activity for a 1:1 crop scaled to 320 by 320, with the bitmap
		// returned inline under "data" for getImageToView.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri,"image/*");
		intent.putExtra("crop","true");
		intent.putExtra("aspectX",1);
		intent.putExtra("aspectY",1);
		intent.putExtra("outputX",320);
		intent.putExtra("outputY",320);
		intent.putExtra("return-data",true);
		startActivityForResult(intent,RESULT_REQUEST_CODE);
	}
	
	/**
	 * The order matters: index 0 opens the gallery and index 1 the camera in showDialog's switch.
	 */
	private String[] items = new String[]{"选择本地图片","拍照"};
	/**
	 * 选择头像来源：本地图片或拍照
	 */
	private void showDialog(){
		new AlertDialog.Builder(this).setTitle("设置头像").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				switch(which){
					case 0:
						Intent intentFromGallery = new Intent();
						intentFromGallery.setType("image/*");//选择图片
						intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);//使用Intent.ACTION_GET_CONTENT这个Action
						startActivityForResult(intentFromGallery,IMAGE_REQUEST_CODE);//取得相册中的图片
						break;
					case 1:
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//拍照
						if(Constants.hasSdcard()){
							// The output file is set only when storage is present; without it the
							// camera result is later rejected with a toast.
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Constants.filecache,IMAGE_FILE_NAME)));
						}
						startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
						break;
					default:
						break;
				}
			}
		})
		.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which){
				dialog.dismiss();
			}
		}).show();
	}
	
	/**
	 * @param data
	 * 保存裁剪的头像
	 */
	private void getImageToView(Intent data){
		Bundle extras = data.getExtras();
		if(extras != null){
			Bitmap bitmap = extras.getParcelable("data");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        // The cropped bitmap is encoded as PNG (the quality argument has no effect for this
	        // lossless format) and the bytes are sent with the form under "avatar".
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			userinfo.put("avatar", baos.toByteArray());
			/**
			 * 存储裁剪的头像
			 */
			try {
				// A copy is also written to the cache under Constants.userpic; any exception is
				// swallowed, so the avatar still shows and stays in userinfo.
				File filePath = new File(Constants.filecache + Constants.userpic);
				if(!filePath.exists()){
					filePath.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(filePath);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				// The upload hint is hidden only after the file write succeeds.
				upheadexp_text.setVisibility(View.GONE);
			} catch(Exception error){
				
			}
			// The preview is updated whether or not the file write succeeded.
			upheadView.setBitMap(bitmap);
		}
	}
}
