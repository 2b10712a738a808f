/*
 * Adds a new picture to a competition briefing, edits an existing picture's description, or
 * deletes that picture. The IsAddPicture extra picks the mode. It decides whether the delete
 * button shows, how localPath is loaded into the preview, and whether confirming uploads or only
 * updates the description. Server calls run on worker threads through ThreadUtils. Each successful
 * call ends in backAcivity, which sets RESULT_OK and finishes on the UI thread.
 */
package com.renritor.yuzu.activity.competition;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BasicBSONObject;
import org.json.JSONObject;

public class CompetitionBriefingEditPictureAcivity extends BaseActivity {
	EditText mEditText;
	ImageView mImageView;
	Button delButton;
	private String localPath = "";
	private String pic_id = "";
	private String competition_id = "";
	private String title = "";
	private boolean IsAddPicture = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyl_competition_briefing_edit_picture_layout);
		localPath = getIntent().getStringExtra("localPath");
		pic_id = getIntent().getStringExtra("pic_id");
		title = getIntent().getStringExtra("title");
		competition_id = getIntent().getStringExtra("competition_id");
		// Defaults to true, so add mode is used when the extra is missing.
		IsAddPicture = getIntent().getBooleanExtra("IsAddPicture", true);
		initView();
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setText("确定");
		ivTitleName.setText("编辑上传");
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		// 返回键
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mEditText = (EditText) findViewById(R.id.mEditText);
		mImageView = (ImageView) findViewById(R.id.mImageView);
		delButton = (Button) findViewById(R.id.delButton);
		delButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deletePictureFromNet();
			}
		});
		mEditText.setText(title);
		// Delete is offered only for an existing picture; INVISIBLE keeps the button's layout
		// space.
		if (IsAddPicture) {
			delButton.setVisibility(View.INVISIBLE);
		} else {
			delButton.setVisibility(View.VISIBLE);
		}

		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadPicture();
			}
		});
		// The preview loads only when a non-blank path was passed.
		if (localPath != null && localPath.trim().length() > 0) {
			loadPicture();
		}
	}

	private void loadPicture() {
		// In add mode, localPath is converted through getLoalFilePath before loading; in edit
		// mode, it is passed to the loader unchanged.
		if (IsAddPicture) {
			ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(localPath), mImageView);
		} else {
			ImageLoadUtils.loadImage(localPath, mImageView);
		}
	}

	private void deletePictureFromNet() {
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				showProgressBar();
				// Deletes using the competition_id and pic_id passed in the intent.
				BasicBSONObject map = DataBaseHelper.briefingInfoDeletePic(competition_id, pic_id);
				hiddenProgressBar();
				if (map.getInt("ok") > 0) {
					ToastUtil.show(CompetitionBriefingEditPictureAcivity.this, "操作成功");
					backAcivity();
				} else {
					ToastUtil.show(CompetitionBriefingEditPictureAcivity.this, map.getString("error"));
				}
			}
		});
	}

	/**
	 * Passing a null pic_id registers a new entry, with the uploaded src, width and height plus
	 * the description.
	 */
	private void addPictureFromLocal(String src, String width, String height, String desc) {
		showProgressBar();
		BasicBSONObject map = DataBaseHelper.briefingInfoUpdatePic(competition_id, null, src, width, height, desc);
		hiddenProgressBar();
		if (map.getInt("ok") > 0) {
			backAcivity();
			ToastUtil.show(CompetitionBriefingEditPictureAcivity.this, "上传成功！");
		} else {
			ToastUtil.show(CompetitionBriefingEditPictureAcivity.this, map.getString("error"));
		}
	}

	private void editPictureFromLocal(String pic_id, String title) {
		showProgressBar();
		// src, width and height are null, so only the description of pic_id is sent.
		BasicBSONObject map = DataBaseHelper.briefingInfoUpdatePic(competition_id, pic_id, null, null, null, title);
		hiddenProgressBar();
		if (map.getInt("ok") > 0) {
			ToastUtil.show(CompetitionBriefingEditPictureAcivity.this, "修改成功！");
			backAcivity();
		} else {
			ToastUtil.show(CompetitionBriefingEditPictureAcivity.this, map.getString("error"));
		}
	}

	private void uploadPicture() {
		// A description is required: input such as "  " trims to length 0 and is rejected before
		// any network work.
		title = mEditText.getEditableText().toString();
		if (title == null || title.trim().length() < 1) {
			ToastUtil.show(CompetitionBriefingEditPictureAcivity.this, "请填写图片描述！");
			return;
		}
		ThreadUtils.newThreadExe(new Runnable() {
			@SuppressLint("DefaultLocale")
			@Override
			public void run() {
				showProgressBar();
				// Both branches run on this worker thread, so the helpers below call the server
				// directly.
				if (IsAddPicture) {
					addPictures();
				} else {
					editPictures();
				}
				hiddenProgressBar();
			}
		});
	}

	// 修改文件描述
	private void editPictures() {
		editPictureFromLocal(pic_id, title);
	}

	// 往后台添加图片
	private void addPictures() {
		// The file is uploaded first, and the picture is registered only if the response has "ok"
		// above zero. A null response, a missing key or any parse exception all fall through to
		// the "上传失败！" toast.
		JSONObject resultMap = RequestSeverHelper.aliOSSUpload(localPath);
		if (resultMap != null) {
			try {
				if (resultMap.has("ok")) {
					int result = resultMap.getInt("ok");
					if (result > 0) {
						addPictureFromLocal(resultMap.getString("src"), resultMap.getString("width"),
								resultMap.getString("height"), title);
						// Returning here skips the failure toast below.
						return;
					}
				}
			} catch (Exception e) {
			}
		}
		ToastUtil.show(CompetitionBriefingEditPictureAcivity.this, "上传失败！");
	}

	private void backAcivity() {
		// Posted to the UI thread because the callers run on worker threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

}
