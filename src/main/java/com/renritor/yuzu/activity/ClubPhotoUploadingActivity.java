/*
 * Lets the user pick local images for a club album, then uploads them in one batch. The grid's
 * list always ends with a type-2 placeholder bean that stands for the add cell, and picked photos
 * are inserted just before it. Two activity results feed the screen: code 112 sets the target
 * album and code 117 adds a picked image. A background thread uploads each file, collects the
 * returned source, width and height into a BSON list, and saves that list to the album. It then
 * returns isRefreshPhotoList to the caller.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubPhotoUploadingAdapter;
import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.json.JSONObject;

public class ClubPhotoUploadingActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Neither request code is read anywhere in this class; the result handler checks 112 and 117
	 * instead.
	 */
	public int SELECT_PICTURE = 1;
	public int SELECT_CAMER = 2;
	private static final String IMAGE_FILE_NAME = "Image.jpg";
	private String tempFileName = "";
	private GridView gridView;

	private LinearLayout chooseAlbum;
	private ArrayList<ClubPhotoBean> list;
	private ClubPhotoUploadingAdapter adapter;
	private Button batch_upload_button = null;
	private EditText photo_des_edit;
	private TextView photo_name_text;
	/**
	 * photo_id must be non-empty before an upload can start; it comes from the launching intent or
	 * from the album chooser result.
	 */
	private String photo_id = "", photo_name = "", club_id = "", club_name = "";
	private String path = "";
	private ListView editList;
	RelativeLayout addPhoto;
	private LinearLayout takePhoto;
	private LinearLayout localPicture;
	private Button cancelButton;
	private YZMDialog dialog;
	View.OnClickListener listener;
	/**
	 * Set only when the server reports ok > 0, so the caller knows whether to reload its photo
	 * list.
	 */
	boolean isRefreshPhotoList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_club_photo_uploading);
		club_id = getIntent().getStringExtra("club_id");
		club_name = getIntent().getStringExtra("club_name");
		photo_id = getIntent().getStringExtra("photo_id");
		photo_name = getIntent().getStringExtra("photo_name");
		// The type-2 bean is the trailing add cell that the grid handlers and the upload loop test
		// for, so it must stay last in the list.
		list = new ArrayList<ClubPhotoBean>();
		ClubPhotoBean bean = new ClubPhotoBean();
		bean.setType(2);
		list.add(bean);
		path = getIntent().getStringExtra("path");
		initView();
		// A path passed in the intent preloads one picture before the user does anything.
		if (path != null && !path.equals(""))
			dealPicture(path);
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnLeft.setOnClickListener(this);
		ivTitleName.setText("上传照片");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);

		batch_upload_button = (Button) findViewById(R.id.batch_upload_button);
		photo_des_edit = (EditText) findViewById(R.id.photo_des_edit);
		photo_name_text = (TextView) findViewById(R.id.photo_name_text);
		gridView = (GridView) findViewById(R.id.yuzu_clubphoto_uploading_gridview);
		photo_name_text.setText(photo_name);
		adapter = new ClubPhotoUploadingAdapter(this, list, 1);
		gridView.setAdapter(adapter);
		chooseAlbum = (LinearLayout) findViewById(R.id.yuzu_club_photo_uploading_choose_album);
		chooseAlbum.setOnClickListener(this);
		batch_upload_button.setOnClickListener(this);

		listener = new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		};

		addPhoto = (RelativeLayout) findViewById(R.id.album_edit_layout);
		addPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addPhoto.setVisibility(View.GONE);
			}
		});
		// Only the last cell, the placeholder, opens the add-photo panel; tapping a real photo
		// does nothing.
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == list.size() - 1) {
					addPhoto.setVisibility(View.VISIBLE);
				}
			}
		});

		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false for the placeholder lets the long press fall through, so the add
				// cell can never be deleted.
				if (position == list.size() - 1) {
					return false;
				} else {
					showDeleteDialog(position);
					return true;
				}
			}
		});

		cancelButton = (Button) findViewById(R.id.album_edit_layout_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addPhoto.setVisibility(View.GONE);
			}
		});

		editList = (ListView) findViewById(R.id.album_edit_list);
		// The list has a single entry, so any row tap starts the image picker and hides the panel.
		editList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Constants.gotoPickImage(ClubPhotoUploadingActivity.this, true);
				addPhoto.setVisibility(View.GONE);
			}

		});
		// This local adapter shadows the grid adapter field, which keeps pointing at the photo
		// grid.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.yuzu_club_photo_album_edit_listcontent,
				R.id.album_edit_listcontent_text, new String[] { "从相册中选择" });
		editList.setAdapter(adapter);
	}

	/**
	 * The dialog is built once, but its confirm listener is replaced on every call so that it
	 * removes the position pressed most recently.
	 */
	private void showDeleteDialog(final int pos) {
		MLog.i("pos1", "" + pos);
		if (dialog == null) {
			dialog = new YZMDialog(this);
			dialog.setTitle("确认删除");
			dialog.setMessage("确认删除该图片吗？");
		}
		dialog.setConfirm("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Positions come from the grid, so removing one shifts later photos down while the
				// placeholder stays last.
				list.remove(pos);
				MLog.i("pos2", "" + pos);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a still-showing dialog from outliving its window.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void onClick(View arg) {
		if (arg == chooseAlbum) {
			Intent intent = new Intent(this, ClubPhotoChoosePhotoActivity.class);
			intent.putExtra("club_id", club_id);
			intent.putExtra("club_name", club_name);
			intent.putExtra("type", 1);
			// The album chooser answers with request code 112, which fills photo_id and photo_name
			// in onActivityResult.
			startActivityForResult(intent, 112);
		} else if (arg == ivTitleBtnLeft) {
			finish();
		} else if (arg == batch_upload_button) {
			batchUpLoadPictures();
		}
	}

	private void backToPhotoActivity() {
		Intent intent = new Intent();
		intent.putExtra("isRefreshPhotoList", isRefreshPhotoList);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void dealPicture(String filepath) {
		// Inserts at size - 1 so the placeholder stays at the end: with [placeholder], the new
		// bean goes to index 0, giving [photo, placeholder].
		if (list.size() > 0) {
			ClubPhotoBean bean = new ClubPhotoBean();
			bean.setHeadurl(filepath + "");
			bean.setType(1);
			bean.setLocal(true);
			list.add(list.size() - 1, bean);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		// Only the first selected path is used, and it is rejected with a toast if
		// Constants.isPicture says it is not an image.
		if (requestCode == 117) {
			if (data != null) {
				ArrayList<String> selectPaths = data
						.getStringArrayListExtra("select_result");
				if (selectPaths != null && selectPaths.size() > 0) {
					String filepath = selectPaths.get(0);
					if (Constants.isPicture(filepath)) {
						dealPicture(filepath);
					} else {
						ToastUtil.show(this, "请选择图片文件！");
					}
				}
			}
		} else if (requestCode == 112) {
			if (data != null) {
				photo_id = data.getStringExtra("photo_id");
				photo_name = data.getStringExtra("photo_name");
				photo_name_text.setText(photo_name);
			}
		}
	}

	/**
	 * Validates the description and the album first, then disables the button so that a second tap
	 * cannot start a parallel upload thread.
	 */
	private void batchUpLoadPictures() {
		final String photo_des = photo_des_edit.getText().toString();
		if (photo_des == null || photo_des.length() < 1) {
			ToastUtil.show(this, "请填写图片描述");
			return;
		}
		if (photo_id == null || photo_id.length() < 1) {
			ToastUtil.show(this, "请选择相册");
			return;
		}
		showProgressBar("上传中...");
		batch_upload_button.setEnabled(false);
		new Thread() {
			public void run() {
				// A size of 1 means only the placeholder is present, so there is nothing to send
				// and the button is re-enabled.
				if (list.size() > 1) {
					BasicBSONList photoList = new BasicBSONList();
					int index = 0;
					for (ClubPhotoBean bean : list) {
						if (bean.getType() == 2) {
							continue;
						}
						BasicBSONObject object = new BasicBSONObject();
						String filepath = bean.getHeadurl();
						bean.setPhoto_des(photo_des);
						// The progress label is updated before and after each upload; with three
						// photos it reads 0/3, then 1/3, and so on.
						setUpLoadButton(index);
						if (LogE.isLog)
							LogE.e("dev",
									"batchUpLoadPictures: filepath" + filepath);
						JSONObject imageobj = RequestSeverHelper
								.aliOSSUpload(filepath);
						// index advances even when the upload result below cannot be parsed, so
						// the counter tracks attempts rather than successes.
						index++;
						setUpLoadButton(index);
						try {
							bean.setPhoto_src(imageobj.getString("src"));
							object.put("width", imageobj.getString("width"));
							object.put("height", imageobj.getString("height"));
						} catch (Exception e) {
							// A photo whose upload result lacks src, width or height, or is null,
							// is left out of photoList, and the rest still go through.
							continue;
						}
						bean.setPhoto_des(photo_des);
						object.put("src", bean.getPhoto_src());
						object.put("title", photo_des);
						photoList.add(object);
					}
					// If every upload failed, nothing is saved, and the screen still closes with
					// isRefreshPhotoList false.
					if (photoList.size() > 0) {
						final BasicBSONObject dbobj = DataBaseHelper
								.uploadPictures(club_id,
										photo_id, photoList);
						// The save result's "ok" field decides success; otherwise its "error" text
						// is shown to the user.
						if (dbobj.getInt("ok") > 0) {
							ToastUtil.show(ClubPhotoUploadingActivity.this, "上传图片成功！");
							isRefreshPhotoList =true;
						} else {
							ToastUtil.show(ClubPhotoUploadingActivity.this,
									dbobj.getString("error"));
						}
					}
					hiddenProgressBar();
					ClubPhotoUploadingActivity.this
							.runOnUiThread(new Runnable() {
								public void run() {
                                  // Finishing must run on the UI thread because setResult and
                                  // finish are called from the worker thread here.
                                  backToPhotoActivity();
								}
							});

				} else {
					hiddenProgressBar();
					ClubPhotoUploadingActivity.this
							.runOnUiThread(new Runnable() {
								public void run() {
									batch_upload_button.setEnabled(true);
								}
							});
				}
			}
		}.start();
	}

	/**
	 * The total is list.size() - 1 because the placeholder is not a photo.
	 */
	private void setUpLoadButton(final int count) {
		runOnUiThread(new Runnable() {
			public void run() {
				batch_upload_button.setText("正在上传   " + count + "/"
						+ (list.size() - 1));
			}
		});
	}
}
