/*
 * Prompts for an app update and starts the package download. The primary button starts one
 * download through GameDownLoadUtils, using the path from setDownFilePath. It closes the dialog
 * unless the update is mandatory. The secondary button closes the dialog and, if no download has
 * begun, writes a noalert flag with the current version code into the updateset record.
 * setMustUpdate hides that secondary button for mandatory updates. A Handler and installApk drive
 * the progress panel and the system package installer.
 */
package com.renritor.yuzu.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.renritor.yuzu.R;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.GameDownLoadUtils;
import com.renritor.yuzu.util.ToastUtil;

import java.io.File;

import org.bson.BasicBSONObject;

public class YZUpDateDialog extends Dialog {

	private TextView title,message_text,pro_message_text;
	private Button button,noAlertButton;
	private LinearLayout update_pro_view;
	private ProgressBar download_apk_progress;

	private Activity mActivity;

	public YZUpDateDialog(Activity context) {
		super(context, R.style.dialog);
		setContentView(R.layout.yuzu_update_dialog);
		mActivity = context;
		initView();

	}

	/**
	 * This flag is set once the download begins and nothing in this class clears it. Each dialog
	 * instance therefore downloads at most once, and the no-alert button stops writing its record
	 * afterwards.
	 */
	private boolean isStartDownload = false;

	private String filePath = "";

	/**
	 * Any non-zero value counts as mandatory: the no-alert button is hidden, and the primary
	 * button no longer dismisses the dialog after starting the download.
	 */
	public void setMustUpdate(int mustUpdate) {
		this.mustUpdate = mustUpdate;
		if (this.mustUpdate != 0){
			noAlertButton.setVisibility(View.GONE);
		}else{
			noAlertButton.setVisibility(View.VISIBLE);
		}
	}

	public void setDownFilePath(String path){
		this.filePath = path;
	}

	/**
	 * Field initialisers run before the constructor body, so this is still 0 when initView runs.
	 * The no-alert button therefore starts visible until setMustUpdate changes it.
	 */
	private int mustUpdate = 0;

	private void initView(){


		title = (TextView) findViewById(R.id.title);
		message_text = (TextView)findViewById(R.id.message_text);
		pro_message_text = (TextView)findViewById(R.id.pro_message_text);
		button = (Button)findViewById(R.id.button);
		noAlertButton = (Button)findViewById(R.id.noAlertButton);
		update_pro_view = (LinearLayout) findViewById(R.id.update_pro_view);
		download_apk_progress = (ProgressBar) findViewById(R.id.download_apk_progress);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isStartDownload){
					return;
				}

				isStartDownload = !isStartDownload;

				ToastUtil.show(mActivity,"正在下载安装包，下载完成后点击通知安装");

				downFileAndInstallApk();
				if (mustUpdate == 0){
					dismiss();
				}
			}
		});

		noAlertButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss();

				if (!isStartDownload){
					// A missing record is replaced by a new object, so the version and noalert
					// keys are saved either way.
					BasicBSONObject updateSet = SqlBaseHelper.getSQLData("updateset");

					if (updateSet ==null){
						updateSet = new BasicBSONObject();
					}
					updateSet.put("version", Constants.version_code);
					updateSet.put("noalert",1);
					SqlBaseHelper.saveSQLData(updateSet,"updateset");
				}
			}
		});

		if (mustUpdate != 0){
			noAlertButton.setVisibility(View.GONE);
		}else{
			noAlertButton.setVisibility(View.VISIBLE);
		}
	}

	public void setMessage(String str){
		message_text.setText(str);
		message_text.setVisibility(View.VISIBLE);
	}

	public void setMessage(Spanned str){
		message_text.setText(str);
		message_text.setVisibility(View.VISIBLE);
	}
	public void setTitle(String str){
		title.setText(str);
		title.setVisibility(View.VISIBLE);
	}
	private void downFileAndInstallApk(){
		GameDownLoadUtils.downLoad(mActivity,"中羽联更新",filePath);
	}

	public void setButtonBackground(int background){
		button.setBackgroundResource(background);
	}

	public void setButtonColor(int color){
		button.setTextColor(color);
	}

	/**
	 * Created without a Looper argument, this handler runs on the looper of the thread that builds
	 * the dialog. what 0 resets and shows the panel, 1 updates the percentage, and 2 hides the
	 * panel.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
                case 0:
                    try {
                        download_apk_progress.setProgress(0);
                        update_pro_view.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    try {
                        // msg.obj is read through toString, so an Integer or a numeric String both
                        // work. For an obj of 42, the bar moves to 42 and the text ends in 42/100.
                        // A null or non-numeric obj throws, and the exception is ignored.
                        int data = Integer.parseInt(msg.obj.toString());
                        download_apk_progress.setProgress(data);
                        pro_message_text.setText("当前已下载："+data+"/100");
                        update_pro_view.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    update_pro_view.setVisibility(View.GONE);//消失进度条
                    break;
            }
		}
	};


	protected void installApk(final File file) {

		ToastUtil.show(mActivity,"开始安装请稍后！");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Intent intent = new Intent();
				// setFlags replaces all flags, so each branch carries exactly one. From N onwards,
				// the read grant lets the installer open the FileProvider content Uri. Older
				// versions pass a plain file Uri with FLAG_ACTIVITY_NEW_TASK.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断版本是否在7.0以上
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Uri uri = FileProvider.getUriForFile(mActivity, "com.renritor.yuzu.fileProvider", file);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
				} else {
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				mActivity.startActivity(intent);
			}
		});
	}

}
