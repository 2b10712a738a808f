/*
 * Collects a real-name verification request made of a name, an 18-character ID number and three
 * images: a portrait, the ID card front and the ID card back. Each image view sets photoType
 * before opening the picker, and onActivityResult uses it to store the picked path and show a
 * preview. The submit button checks the fields in order. Then, on a new thread, uploadPicture
 * uploads the three images one after another and maps each returned src to its key. commitData
 * sends the text fields with the three srcs and, on success, shows a toast and closes the screen.
 */
package com.renritor.yuzu.activity.pcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BasicBSONObject;
import org.json.JSONObject;

public class UserVertifyActivity extends BaseActivity {
	private EditText nameEdit,vertifyEdit;
	View namView,vertifyView,addPhoto,addVertify,addVertifyBack;	
	private TextView nameText,vertifyText,addPhotoText,addVertifyText,addVertifyBackText;
	private ImageView addPhotoView,addVertifyView,addVertifyBackView;
	private int SELECT_PICTURE=0;
	/**
	 * Which image slot the next picked image fills: 0 portrait, 1 ID front, 2 ID back; -1 before
	 * any tap, which matches no slot.
	 */
	private int photoType=-1;
	/**
	 * Empty until an image is picked; submit stops while any of the three paths is still empty.
	 */
	private String truthPhotoPath="";
	private String verifyPhotoPath="";
	private String verifyPhotoBackPath="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyl_pcenter_vertify_layout);
		initView();
	}
	
	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setVisibility(View.VISIBLE);

		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleName.setText("实名认证");
		ivTitleBtnRigh.setText("提交");
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(nameEdit.getText().toString().trim().equals("")){
					ToastUtil.show(UserVertifyActivity.this, "请填写你的真实姓名");
					return;
				}
				// Only the trimmed length is checked: an empty or 17-character value is rejected,
				// and any 18 characters pass.
				if(vertifyEdit.getText().toString().trim().equals("") ||
						vertifyEdit.getText().toString().trim().length()!=18){
					ToastUtil.show(UserVertifyActivity.this, "请正确填写你的身份证号码");
					return;
				}
				if(truthPhotoPath==null||truthPhotoPath.equals("")){
					ToastUtil.show(UserVertifyActivity.this, "请选择你的头像");
					return;
				}
				if(verifyPhotoPath==null||verifyPhotoPath.equals("")){
					ToastUtil.show(UserVertifyActivity.this, "请选择身份证正面");
					return;
				}
				if(verifyPhotoBackPath==null||verifyPhotoBackPath.equals("")){
					ToastUtil.show(UserVertifyActivity.this, "请选择身份证反面");
					return;
				}
				// The order of this list sets the keys in uploadPicture: index 0 is the portrait,
				// 1 the front, 2 the back.
				final ArrayList<String> temList=new ArrayList<String>();
				temList.add(truthPhotoPath);
				temList.add(verifyPhotoPath);
				temList.add(verifyPhotoBackPath);
				// The progress bar stays up until uploadPicture or commitData hides it from the
				// worker thread.
				showProgressBar();
				new Thread(){
					@Override
					public void run() {
						uploadPicture(temList);
					}
				}.start();
			}
		});

		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		namView=findViewById(R.id.namView);
		vertifyView=findViewById(R.id.vertifyView);
		addPhoto=findViewById(R.id.addPhoto);
		addVertify=findViewById(R.id.addVertify);
		addVertifyBack=findViewById(R.id.addVertifyBack);
		
		nameText=(TextView) namView.findViewById(R.id.mTexView);
		vertifyText=(TextView) vertifyView.findViewById(R.id.mTexView);
		addPhotoText=(TextView) addPhoto.findViewById(R.id.addText);
		addVertifyText=(TextView) addVertify.findViewById(R.id.addText);
		addVertifyBackText=(TextView) addVertifyBack.findViewById(R.id.addText);
		
		addPhotoView=(ImageView) addPhoto.findViewById(R.id.addView);
		addVertifyView=(ImageView) addVertify.findViewById(R.id.addView);
		addVertifyBackView=(ImageView) addVertifyBack.findViewById(R.id.addView);
		
		nameEdit=(EditText) namView.findViewById(R.id.mEditText);
		vertifyEdit=(EditText) vertifyView.findViewById(R.id.mEditText);
		
		nameText.setText("真实姓名");
		vertifyText.setText("身份证号");	
		addPhotoText.setText("上传本人真实头像");
		addVertifyText.setText("上传本人身份证正面");
		addVertifyBackText.setText("上传本人身份证反面");

		addPhotoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoType=0;
				addPhoto(0);
			}
		});
		addVertifyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoType=1;
				addPhoto(0);
			}
		});
		addVertifyBackView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoType=2;
				addPhoto(0);
			}
		});
	}
	
	private void uploadPicture(ArrayList<String> picturePaths){
		HashMap<String, String> temMap=new HashMap<String, String>();
		for (int i = 0,listSize=picturePaths.size(); i < listSize; i++) {
			// Uploads run one after another, and a failing upload stops the loop before the later
			// images are sent.
			JSONObject res=RequestSeverHelper.aliOSSUpload(picturePaths.get(i));
			try {
				if (i == 0)
					temMap.put("truthPhotoSrc", res.getString("src"));
				if (i == 1) 
					temMap.put("verifyPhotoSrc", res.getString("src"));
				if (i == 2) 
					temMap.put("verifyPhotoBackSrc", res.getString("src"));
				
			} catch (Exception e) {
				// A null response, or one without src (JSONObject.getString throws), lands here;
				// the request is dropped with no message and nothing is committed.
				temMap.clear();
				hiddenProgressBar();
				return;
			}
		}
		// commitData runs only when all three srcs are present.
		if(temMap.containsKey("truthPhotoSrc")
				&&temMap.containsKey("verifyPhotoSrc")
				&&temMap.containsKey("verifyPhotoBackSrc")){
			commitData(temMap);
		}
		// Also runs after commitData, which hides the bar itself as well.
		hiddenProgressBar();
	}
	private void commitData(HashMap<String, String> temMap){
		BasicBSONObject params =new BasicBSONObject();
		// The same trimmed values that passed validation are sent, with the uploaded srcs as
		// avatar, idcard1 and idcard2.
		params.put("name",nameEdit.getText().toString().trim());
		params.put("id_number",vertifyEdit.getText().toString().trim());
		params.put("avatar",temMap.get("truthPhotoSrc"));
		params.put("idcard1",temMap.get("verifyPhotoSrc"));
		params.put("idcard2",temMap.get("verifyPhotoBackSrc"));
		
		BasicBSONObject response=DataBaseHelper.commitPhoto(params);
		// An ok below 1 shows the server's error text and leaves the form open, so the user can
		// submit again.
		if(response.getInt("ok")<1){
			ToastUtil.show(UserVertifyActivity.this,response.getString("error"));
		}else{
			ToastUtil.show(UserVertifyActivity.this, "提交数据成功，请耐心等待审核...");
			finish();
		}
		hiddenProgressBar();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick leaves every slot unchanged.
		if (resultCode != RESULT_OK)
			return;
		switch(requestCode) {
		// result of the image picker
		case 117:
			if(data != null) {
				ArrayList<String> list=data.getStringArrayListExtra("select_result");
				if(list != null && list.size() > 0) {
					// Only the first selected path is used.
					String mediaPath=list.get(0);								
					// A path that is not an image leaves the current slot as it was.
					if(!Constants.isPicture(mediaPath)){
						ToastUtil.show(UserVertifyActivity.this, "请选择图片文件！");
						break;
					}
					if (photoType == 0) {
						truthPhotoPath=mediaPath;
						ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(mediaPath), addPhotoView);
					} else if (photoType == 1) {
						verifyPhotoPath=mediaPath;
						ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(mediaPath), addVertifyView);
					} else if (photoType == 2) {
						verifyPhotoBackPath=mediaPath;
						ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(mediaPath), addVertifyBackView);
					}
				}
			}
			break;				

		}
	}
	
	@Override
	protected void onDestroy() {
		// Hides any progress bar still showing before the activity is torn down.
		hiddenProgressBar();
		super.onDestroy();
	}
	/**
	 * Opens the image picker; callers set photoType first because onActivityResult uses it to
	 * choose the slot for the picked path.
	 */
	private void addPhoto(int count) {
		Constants.gotoPickImage(this, true);
	}
}
