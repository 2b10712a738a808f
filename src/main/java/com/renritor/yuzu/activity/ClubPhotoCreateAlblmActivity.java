/*
 * Lets a user create a club photo album, or edit or delete an existing one, choosing the mode from
 * the "type" intent extra (1 creates, 2 edits, and 1 is the default when the extra is missing).
 * onCreate reads the extras, then initView wires the title bar and shows the finish button in
 * create mode or the save/delete layout in edit mode, prefilling the fields for edit. Saving and
 * deleting call DataBaseHelper on a new background thread and show the result as a toast. On
 * success they set an activity result through runOnUiThread and close the screen.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renritor.yuzu.R;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BasicBSONObject;

public class ClubPhotoCreateAlblmActivity extends BaseActivity {
	private EditText photo_name;
	private EditText photo_des;
	private ToggleButton yuzu_club_photo_create_album_rb;
	Button finishButton;
	Button photo_save_button;
	Button photo_del_button;
	private String club_name="";
	/**
	 * Club id passed to every DataBaseHelper call in this class.
	 */
	private String club_id="";
	LinearLayout editLayout;
	/**
	 * Screen mode: 1 creates and 2 edits; onCreate replaces this 0 with the extra, which defaults
	 * to 1.
	 */
	private int type=0;
	/**
	 * Edit-mode prefill for the privacy toggle, where 1 means checked; saving reads the toggle
	 * itself, not this field.
	 */
	private int isPrivate = 0;
	/**
	 * Album id used by edit and delete; it keeps its initial value unless type is 2.
	 */
	private String photo_id = "";
	private String photodes ="";
	private String photoname ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_club_photo_create_album);
		
		club_name = getIntent().getStringExtra("club_name");
		club_id = getIntent().getStringExtra("club_id");
		type = getIntent().getIntExtra("type",1);
		// Album details are read only in edit mode, so in create mode these fields keep their
		// initial values.
		if(type==2){
			isPrivate = getIntent().getIntExtra("isPrivate",0);
			photo_id = getIntent().getStringExtra("photo_id");
			photodes = getIntent().getStringExtra("photo_des");
			photoname = getIntent().getStringExtra("photo_name");
		}
		// initView must run after the extras are read, because it branches on type and prefills
		// the views from these fields.
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		finishButton=(Button) findViewById(R.id.album_finish);
		photo_save_button=(Button) findViewById(R.id.photo_save_button);
		photo_del_button=(Button) findViewById(R.id.photo_del_button);
		editLayout=(LinearLayout) findViewById(R.id.album_editer);
		photo_name = (EditText) this.findViewById(R.id.photo_name);
		photo_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
	
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Enables finish for any non-empty text, so a name like "  " still enables it;
				// createOrEditPhoto then rejects that name after trim().
				if (s != null && !s.toString().equals(""))
					finishButton.setEnabled(true);
				else
					finishButton.setEnabled(false);
			}
		});
		
		photo_des = (EditText) this.findViewById(R.id.photo_des);
		yuzu_club_photo_create_album_rb = (ToggleButton) this
				.findViewById(R.id.yuzu_club_photo_create_album_rb);
		
		// A type other than 1 or 2 leaves the finish button and the edit layout at whatever the
		// layout file sets.
		if(type==1){
			ivTitleName.setText("新建相册");
			finishButton.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.GONE);
		}else if(type==2){
			ivTitleName.setText("编辑相册");
			finishButton.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			photo_name.setText(photoname);
			photo_des.setText(photodes);
			if(isPrivate==1){
				yuzu_club_photo_create_album_rb.setChecked(true);
			}else{
				yuzu_club_photo_create_album_rb.setChecked(false);
			}
		}
		
		
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createOrEditPhoto();
			}
		});
		
		photo_save_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createOrEditPhoto();
			}
		});
		photo_del_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delPhoto();
			}
		});
	}

	/**相册建立或编辑*/
	private void createOrEditPhoto() {
		// The progress bar is shown before the thread starts; the blank-name check below hides it
		// again before returning early.
		showProgressBar();
		new Thread(){
			public void run() {
				String name = photo_name.getText().toString();
				String des = photo_des.getText().toString();
				if(name == null || name.trim().length() <= 0){
					hiddenProgressBar();
					ToastUtil.show(ClubPhotoCreateAlblmActivity.this, "请正确填写相册名称");
					return;
				}
				// This local shadows the isPrivate field, so the saved privacy comes from the
				// toggle's current state: 1 when checked, else 0.
				int isPrivate = 0;
				if(yuzu_club_photo_create_album_rb.isChecked()){
					isPrivate = 1;
				}
				if(name == null || name.length() < 1)
				{
					ToastUtil.show(ClubPhotoCreateAlblmActivity.this, "请填写相册名称");
					return;
				}
				BasicBSONObject res=null;
				// Type 1 creates a new album; any other type edits the album identified by
				// photo_id.
				if(type==1){
					res = DataBaseHelper.createPhoto(club_id, name, isPrivate, des);					
				}else{
					res = DataBaseHelper.editPhoto(club_id, photo_id, name, des, isPrivate);					
				}
				
				hiddenProgressBar();
				// A positive "ok" means success; otherwise the result's "error" text becomes the
				// toast.
				if(res.getInt("ok")>0){
					ToastUtil.show(ClubPhotoCreateAlblmActivity.this, "操作成功！");
					createFinish();
				}else{
					String error = res.getString("error");
					ToastUtil.show(ClubPhotoCreateAlblmActivity.this, error);
				}
			};
		}.start();
	}
	
	/**
	 * Runs after both create and edit, so the caller gets result code 111 with extra "create"=1
	 * either way; runOnUiThread is needed because it is called from the worker thread.
	 */
	private void createFinish(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent data = new Intent();
				data.putExtra("create", 1);
				setResult(111, data);
				ClubPhotoCreateAlblmActivity.this.finish();
			}
		});
	}
	private void deleteFinish(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent data = new Intent();
				data.putExtra("delete", 1);
				// RESULT_OK lets the caller tell a deletion apart from the 111 used by createFinish.
				setResult(RESULT_OK, data);
				ClubPhotoCreateAlblmActivity.this.finish();
			}
		});
	}

	/**
	 * Deletes the album identified by photo_id. Unlike saving, it shows no progress bar, and on
	 * success it calls deleteFinish before showing the success toast.
	 */
	private void delPhoto() {
		new Thread(){
			public void run() {
				BasicBSONObject res = DataBaseHelper.deletePhoto(club_id, photo_id);
				if(res.getInt("ok")>0){
					deleteFinish();
					ToastUtil.show(ClubPhotoCreateAlblmActivity.this, "操作成功！");
				}else{
					ToastUtil.show(ClubPhotoCreateAlblmActivity.this, res.getString("error"));
				}
			};
		}.start();
	}
}
