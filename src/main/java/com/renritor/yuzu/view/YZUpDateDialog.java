/*
 * Shows an update prompt that downloads an APK from a caller-supplied URL on a background thread
 * and then hands it to the system installer. A flag lets the confirm button start only one
 * download until the thread finishes or fails. Progress travels from the worker thread to the
 * progress bar through a Handler on the main thread. The decline button dismisses the dialog and,
 * when no download is running, records the current version code as declined.
 */
package com.renritor.yuzu.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bson.BasicBSONObject;

public class YZUpDateDialog extends Dialog {

	private TextView title, message_text,pro_message_text;
	private Button button,noAlertButton;
	/**
	 * Set on the first confirm tap and cleared by the download thread on every outcome; while set,
	 * further taps and the decline record are skipped.
	 */
	private boolean isStartDownload = false;
	private ProgressBar download_apk_progress;
	private LinearLayout update_pro_view;
	private Activity mActivity;
	public YZUpDateDialog(Activity mActivity) {
		super(mActivity, R.style.dialog);
		setContentView(R.layout.yuzu_update_dialog);
		this.mActivity = mActivity;
		initView();
	}
	/**
	 * Must be set through setDownFilePath before the confirm button is tapped, because
	 * getFileFromServer builds its URL from it.
	 */
	private String filePath = "";
	public void setDownFilePath(String fpath){
		this.filePath = fpath;
	}
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		message_text = (TextView) findViewById(R.id.message_text);
		pro_message_text = (TextView) findViewById(R.id.pro_message_text);
		button = (Button) findViewById(R.id.button);
		noAlertButton = (Button) findViewById(R.id.noAlertButton);
		update_pro_view = (LinearLayout) findViewById(R.id.update_pro_view);
		download_apk_progress = (ProgressBar)findViewById(R.id.download_apk_progress);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isStartDownload){
					return;
				}
				// The flag is raised before the thread starts, so a second quick tap returns
				// early.
				isStartDownload = !isStartDownload;
				// 下载文件 相关操作
				downFileAndInstallApk();
				
			}
		});
		
		noAlertButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// The dialog closes in every case, but the decline is not saved while a download
				// is in progress.
				if(isStartDownload){
					return;
				}
				// Reuses any stored settings record so its other fields are kept; only version and
				// noalert are overwritten.
				BasicBSONObject ___ob = SqlBaseHelper.getSQLData("updateset");
				if(___ob == null){
					___ob = new BasicBSONObject();
				}
				// 保存已经拒绝的升级版本
				___ob.put("version", Integer.valueOf(Constants.version_code));
				___ob.put("noalert", Integer.valueOf(1));
				SqlBaseHelper.saveSQLData(___ob, "updateset");
			}
		});
	}

	public void setMessage(String message) {
		message_text.setText(message);
		message_text.setVisibility(View.VISIBLE);
	}

	public void setMessage(Spanned message) {
		message_text.setText(message);
		message_text.setVisibility(View.VISIBLE);
	}

	public void setTitle(String message) {
		title.setText(message);
		title.setVisibility(View.VISIBLE);
	}

	public void setButtonBackground(int res) {
		button.setBackgroundResource(res);
	}


	public void setButtonColor(int res) {
		button.setTextColor(res);
	}


	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
		// Message codes: 0 resets and shows the progress area, 1 carries a percent as a string in
		// obj, 2 hides the area.
		switch (msg.what) {
		case 0:				
			try{
				download_apk_progress.setProgress(0);
				update_pro_view.setVisibility(View.VISIBLE);
			}catch (Exception e) {
			}
			break;
		case 1:				
			try{
				int progress = Integer.parseInt(msg.obj.toString());
				download_apk_progress.setProgress(progress);
				pro_message_text.setText("当前已下载："+progress+"/100");
				update_pro_view.setVisibility(View.VISIBLE);
			}catch (Exception e) {
			}
			break;
		case 2:
			update_pro_view.setVisibility(View.GONE);
			break;
		}
		}
	};

	public File getFileFromServer() throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(filePath);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setConnectTimeout(2000);
			// 获取到文件的大小
			int total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			// Always writes to the same file name under Constants.filePath, replacing any earlier
			// download.
			File file = new File(Constants.filePath, "update.apk");
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int process = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				process += len;
				int kk = 0;
				try {
					// Widening to long keeps process*100 from overflowing int for files above
					// about 21 MB. For example, 512 of 2048 bytes gives 25. An unknown length (-1)
					// makes kk negative, so it shows as 100; a zero length throws and kk stays 0.
					kk = (int) ((long) process * 100 / total);
					if (kk < 0) {
						// 获取的total是无效值
						kk = 100;
					}
				} catch (Exception e) {
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "" + kk;
				mHandler.sendMessage(msg);
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		} else {
			// Returns null when external storage is not mounted, and the caller treats null as a
			// failed download.
			ToastUtil.show(mActivity, "网络异常或者没有SD卡读写权限！");
			return null;
		}

	}
	/**
	 * 安装包下载线程
	 */
	private void downFileAndInstallApk() {
		new Thread() {
			@Override
			public void run() {
				try {
					mHandler.sendEmptyMessage(0);
					File file = getFileFromServer();
					if (file != null) {
						isStartDownload = false;
						ToastUtil.show(mActivity, "开始安装版本，请稍后！");
						installApk(file);
					} else {
						isStartDownload = false;
						ToastUtil.show(mActivity, "无法下载版本，请重试！");
					}
				} catch (Exception e) {
					isStartDownload = false;
					ToastUtil.show(mActivity, "无法下载版本，请重试！");
				}
			}// end run

		}.start();
	}

	/**
	 * 安装Apk
	 */
	protected void installApk(final File file) {
		// 下载apk成功后 安装
		 mActivity.runOnUiThread(new Runnable() {								
             @Override
             public void run() {
            	 // Called from the download thread, so the intent is posted to the UI thread;
            	 // ACTION_VIEW with the package-archive MIME type hands the file to the system
            	 // installer.
            	 Intent intent = new Intent();
                 intent.setAction(Intent.ACTION_VIEW);
                 intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                 mActivity.startActivity(intent);
             }
         });
	}
}
