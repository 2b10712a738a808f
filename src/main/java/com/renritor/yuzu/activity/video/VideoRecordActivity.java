/*
 * Records video from the device camera into a timestamped MP4 file and returns that file's path to
 * the calling screen. Once the SurfaceView's surface exists, the surface callbacks open camera
 * index 0 and start the preview. The record button toggles startRecord, which either hands the
 * unlocked camera to a new MediaRecorder or stops the recorder and reconnects the camera. A timer
 * thread adds one to the shared second counter each second while isStartRecord is true, and posts
 * startRecord again to stop once the progress bar reaches max_video_time. The surface callbacks
 * and onDestroy free the camera and recorder, and the upload button hands back localPath with
 * RESULT_OK.
 */
package com.renritor.yuzu.activity.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.video.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 录制视频页面
 */
@SuppressLint("NewApi")
public class VideoRecordActivity extends BaseActivity implements
        SurfaceHolder.Callback {
    /**
     * Used as the wake-lock tag in initView and onResume.
     */
    private static final String CLASS_LABEL = "VideoRecordActivity";
    /**
     * Set by surfaceCreated and surfaceChanged and cleared by surfaceDestroyed; startRecord,
     * switchCamera and initpreview read it, so they need a live surface.
     */
    private SurfaceHolder surfaceHolder;

    /******************** 控件 ********************/
    XBackTextView ivTitleBtnLeft;
    private Camera mCamera;
    private MediaRecorder mediarecorder;
    ToggleButton flash_lamp;// 闪光灯
    ImageView record_button;// 录视频按钮
    ImageView check_camera;// 切换前后摄像头
    SurfaceView surfaceview;// 预览控件
    ImageView cancel_video;// 删除视频
    ImageView upload_video;// 发表视频
    TextView time;
    ProgressBar progress;

    /******************** 相关参数 ********************/
    private int previewWidth = 480;
    /**
     * handleSurfaceChanged replaces these 480x480 starting values with the chosen camera preview
     * size, and startRecord uses the same pair as the recorder's video size.
     */
    private int previewHeight = 480;
    /**
     * True only between a successful mediarecorder.start() and the next stop; it drives the button
     * images and visibility, and the timer thread reads it to decide whether to keep counting.
     */
    private boolean isStartRecord = false;
    /**
     * initpreview sets this to the last camera index whose facing value equals cameraSelection.
     */
    int defaultCameraId = -1;
    /**
     * Nothing here assigns it, so handleSurfaceChanged takes its size-search branch each time.
     */
    int defaultScreenResolution = -1;
    /**
     * 0 selects the back camera index and 1 the front; switchCamera flips it, and startRecord
     * rotates the output by 180 when it is 1.
     */
    int cameraSelection = 0;
    /**
     * -1 leaves the recorder's frame rate at its default.
     */
    int defaultVideoFrameRate = -1;
    /**
     * Empty until a recording starts; each new start overwrites it, so only the latest file is
     * returned.
     */
    String localPath = "";
    /**
     * Counts across recordings: starting a new recording does not reset it, only the cancel button
     * does, so several short takes share the 60-second budget.
     */
    int second = 0;// 视频时长
    private PowerManager.WakeLock mWakeLock;
    /**
     * In seconds; also the progress bar's maximum, since the bar's value equals second.
     */
    private int max_video_time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate and initView runs after it, so every
        // findViewById call in initView finds its view.
        setContentView(R.layout.yuzu_video_record_layout);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back_1);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        flash_lamp = (ToggleButton) findViewById(R.id.flash_lamp);

        flash_lamp
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton v,
                            boolean checked) {
                        // On devices without a flash the toggle still changes its checked state,
                        // but the camera is left untouched.
                        if (!getPackageManager().hasSystemFeature(
                                PackageManager.FEATURE_CAMERA_FLASH)) {
                            return;
                        }
                        if (mCamera != null) {
                            Camera.Parameters parameters = mCamera
                                    .getParameters();
                            if (checked) {
                                // Torch mode keeps the flash lit continuously, which video needs;
                                // a single-flash mode would not do that.
                                parameters
                                        .setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            } else {
                                parameters
                                        .setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            }
                            mCamera.setParameters(parameters);
                        }

                    }
                });
        record_button = (ImageView) findViewById(R.id.record_button);
        check_camera = (ImageView) findViewById(R.id.check_camera);
        check_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The switch button is hidden while recording, so there is usually no recorder
                // here; releasing it first makes sure no recorder still holds the camera that is
                // about to be closed.
                releaseMediarecorder();
                switchCamera();
            }
        });
        surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
        progress = (ProgressBar) findViewById(R.id.progress);
        progress.setMax(max_video_time);
        time = (TextView) findViewById(R.id.time);
        // Shows 00:00 and an empty bar before the first recording.
        setPrgressByTime();
        cancel_video = (ImageView) findViewById(R.id.cancel_video);
        cancel_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter and bar are reset, and the deleted recording is no longer the result.
                second = 0;
                localPath = "";
                setPrgressByTime();
            }
        });
        upload_video = (ImageView) findViewById(R.id.upload_video);
        upload_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backActivity();
            }
        });
        record_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the shared counter reaches the limit, presses are ignored until cancel
                // resets it.
                if (progress.getProgress() >= max_video_time) {
                    return;
                }
                startRecord();
            }
        });

        // 保留亮屏
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on while recording; it is released in onPause
        // and onDestroy, and onResume acquires it again.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                CLASS_LABEL);
        mWakeLock.acquire();
        SurfaceHolder holder = surfaceview.getHolder();// 绑定SurfaceView，取得SurfaceHolder对象
        holder.addCallback(this);// SurfaceHolder加入回调接口
        // Camera preview on older Android versions needs push buffers; newer versions ignore this
        // setting.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置显示器类型，setType必须设置
        // Puts the controls into the idle state: start icon shown, cancel and upload visible.
        setRecordButton();
        setCommitView();
        createFileFolder();
    }

    /**
     * 创建视频文件夹
     */
    private void createFileFolder() {
        // 视频目录
        File file_video = new File(Constants.filevideo + File.separator);
        // mkdir creates only the last path segment, so the parent of each folder must already
        // exist.
        if (!file_video.exists()) {
            file_video.mkdir();
        }
        // 视频缓存目录
        File file_video_temp = new File(Constants.filevideotemp
                + File.separator);
        if (!file_video_temp.exists()) {
            file_video_temp.mkdir();
        }
    }

    /**
     * 提交按钮状态
     */
    private void setCommitView() {
        // Cancel and upload are hidden while recording, so the result can't be taken or deleted
        // mid-take.
        if (isStartRecord) {
            cancel_video.setVisibility(View.GONE);
            upload_video.setVisibility(View.GONE);
        } else {
            cancel_video.setVisibility(View.VISIBLE);
            upload_video.setVisibility(View.VISIBLE);
        }
    }

    private void startRecord() {
        if (!isStartRecord) {
            try {
                // 解锁摄像头，交给MediaRecorder使用
                mCamera.unlock();

                // MediaRecorder needs this order: the camera is unlocked and set, then the
                // sources, then the output format, then the encoders, size and rate, with the
                // output file set before prepare. A different order throws IllegalStateException,
                // which the catch below handles.
                mediarecorder = new MediaRecorder();
                mediarecorder.reset();

                mediarecorder.setCamera(mCamera);
                mediarecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mediarecorder
                        .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediarecorder.setVideoSize(previewWidth, previewHeight);
                if (defaultVideoFrameRate != -1) {
                    mediarecorder.setVideoFrameRate(defaultVideoFrameRate);
                }
                mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());
                // 视频名称：Constants.filevideotemp 下的时间戳
                String timeStamp = "" + System.currentTimeMillis();
                // A new file is created each time recording starts, named by the current
                // millisecond time.
                localPath = Constants.filevideotemp + timeStamp + ".mp4";
                mediarecorder.setOutputFile(localPath);
                mediarecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                    @Override
                    public void onError(MediaRecorder mr, int what, int extra) {
                    }
                });

                mediarecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                    }
                });

                // The front camera's recording gets a 180-degree orientation hint; the back
                // camera's gets none.
                if (cameraSelection == 1) {
                    mediarecorder.setOrientationHint(180);
                }
                mediarecorder.prepare();
                mediarecorder.start();
                Toast.makeText(VideoRecordActivity.this, "录像开始", Toast.LENGTH_SHORT)
                        .show();
                // 标记开始录像
                isStartRecord = true;
            } catch (Exception e) {
                // After a failure isStartRecord stays false and mCamera is null, so the preview
                // stops; a later press throws again and lands here.
                releaseCamera();// 失败释放
                releaseMediarecorder();// 失败释放
            }
        } else {
            // To stop, the recorder is stopped and freed, then reconnect locks the camera back to
            // this activity so the preview and the camera switch can use it again.
            releaseMediarecorder();
            try {
                if (mCamera != null) {
                    mCamera.reconnect();
                }
            } catch (IOException e) {
                Toast.makeText(VideoRecordActivity.this, "reconect fail", Toast.LENGTH_LONG)
                        .show();
            }
            // 录像结束
            isStartRecord = false;
        }
        // These run after either branch, so the UI matches the new isStartRecord. A timer thread
        // starts each time, but after a stop its loop condition is already false and it exits.
        setRecordButton();
        setCommitView();
        startTiming();
        setSwitchAndLampButton();
    }

    /********************* 提交完成，返回上层页面 ********************/
    private void backActivity() {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // The caller gets localPath, which is an empty string if nothing was recorded or
                // the recording was deleted.
                intent.putExtra("videoPath", localPath);
                // The caller reads the path from the "videoPath" extra.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Copies the files named in arr, in list order, end to end into targetFile as raw bytes
     * without parsing their MP4 structure. If any exception occurs it stops silently, leaving a
     * partly written target.
     */
    public void uniteFile(ArrayList<String> arr, String targetFile) {
        try {
            // 输出文件
            File file = new File(targetFile);
            // fos - 目标文件
            FileOutputStream fos = new FileOutputStream(file);
            for (int i = 0; i < arr.size(); i++) {
                // 输入文件
                FileInputStream fis = new FileInputStream(arr.get(i));
                // For a local file, available() usually gives the remaining length, so each loop
                // usually reads the whole input at once.
                byte buffer[] = new byte[fis.available()];// 分配空间
                int len;
                // The output stream was opened without append, so the target is emptied once when
                // it is opened, and each input is written after the one before it.
                if (i == 0) {// 从头开始写入
                    while ((len = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }

                } else {// 从文件尾加入新的文件
                    while ((len = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);// 从0开始
                    }
                }
                fos.flush();
                fis.close();
            }
            fos.close();
        } catch (Exception e) {

        }

    }

    /**
     * 录像按钮状态
     */
    private void setRecordButton() {
        if (!isStartRecord) {
            record_button.setImageResource(R.drawable.yuzu_start_record);
        } else {
            record_button.setImageResource(R.drawable.yuzu_stop_record);
        }
    }

    /** 切换前后摄像头 */
    private void switchCamera() {
        // Reads the facing of the current index, then moves from 1 to 0 when that camera faces
        // front, or from 0 to 1 when it faces back and more than one camera exists. The old camera
        // is released before the new one opens because only one can be open here.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int defaultcameraNum = Camera.getNumberOfCameras();
        Camera.getCameraInfo(cameraSelection, info);
        if (cameraSelection == 1) {// 前摄转后置
            // info.facing 前后摄像头区分值：0后摄，1前摄
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    releaseCamera();
                    mCamera = Camera.open(0);
                    cameraSelection = 0;
                    mCamera.enableShutterSound(false);// 无快门声
                    mCamera.setPreviewDisplay(surfaceHolder);
                    mCamera.setDisplayOrientation(90);// 竖屏显示
                    handleSurfaceChanged();
                    mCamera.startPreview();
                } catch (Exception e) {
                    releaseCamera();
                }
            }
        } else {// 后置转前摄
            // On a single-camera device the selection and the open camera stay as they are.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && defaultcameraNum > 1) {
                try {
                    releaseCamera();
                    mCamera = Camera.open(1);
                    cameraSelection = 1;
                    mCamera.enableShutterSound(false);
                    mCamera.setPreviewDisplay(surfaceHolder);
                    mCamera.setDisplayOrientation(90);
                    handleSurfaceChanged();
                    mCamera.startPreview();
                } catch (Exception e) {
                    releaseCamera();
                }
            }
        }

        // If opening failed, mCamera is null and the preview stays blank until the surface is
        // created again.
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        // A newly opened camera starts with its flash off.
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(params);
    }

    /***************************** 录像计时 ********************/
    private void startTiming() {
        // The thread loop is: sleep one second, add one to second, then check the bar. For
        // example, tick 60 sets second to 60 and posts progress 60; tick 61 sets second to 61,
        // sees the bar at 60, and posts startRecord to stop. So second ends at 61 while the
        // display shows 01:00.
        new Thread() {
            public void run() {
                // If the limit was already reached, the thread exits without counting.
                if (progress.getProgress() >= max_video_time) {
                    return;
                }
                while (isStartRecord) {
                    try {
                        Thread.sleep(1000);
                        second += 1;
                        if (progress.getProgress() >= max_video_time) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startRecord();
                                }
                            });
                            return;
                        }
                        setPrgressByTime();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            };
        }.start();
    }

    private void setPrgressByTime() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String minute = "";// 分
                String second_ = "";// 秒
                // Example: second 75 gives minute "01" and yushu 15, shown as "01:15"; second 5
                // shows as "00:05". The minute is always prefixed with "0", which fits the
                // 60-second limit.
                int yushu = VideoRecordActivity.this.second % 60;
                minute = "0"
                        + (int) Math
                                .floor(VideoRecordActivity.this.second / 60);
                second_ = yushu + "";
                if (yushu < 10) {
                    second_ = "0" + yushu;
                }
                time.setText("时长：   " + minute + ":" + second_);
                // The bar's value equals second, and the bar clamps it at max_video_time.
                progress.setProgress(VideoRecordActivity.this.second);
            }
        });
    }

    /**
     * Only the camera switch is hidden while recording; the flash toggle stays usable.
     */
    private void setSwitchAndLampButton() {
        if (isStartRecord) {
            check_camera.setVisibility(View.INVISIBLE);
        } else {
            check_camera.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acquires again only if onPause dropped the lock; the first resume is already covered by
        // initView's acquire.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    CLASS_LABEL);
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        super.onDestroy();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // Only the holder is kept; the size comes from handleSurfaceChanged, not from width and
        // height.
        this.surfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        // Looked up again because surfaceDestroyed sets surfaceview to null.
        surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
        initpreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceview = null;
        surfaceHolder = null;
        // The recorder goes first because it uses the camera.
        releaseMediarecorder();
        releaseCamera();
    }

    /** 释放Camera资源 ****/
    protected void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 停止并释放MediaRecorder
     */
    protected void releaseMediarecorder() {
        if (mediarecorder != null) {
            try {
                mediarecorder.stop();
            } catch (RuntimeException e) {
                // stop fails when nothing was recorded or the recorder never started.
            }
            // Release runs whether or not stop succeeded, and clearing the field lets the null
            // check skip later calls.
            mediarecorder.release();
            mediarecorder = null;
        }
    }

    @SuppressLint("NewApi")
    protected void initpreview() {
        try {
            // getNumberOfCameras and getCameraInfo exist only above API 8, hence the check.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {// 如果当前SDK版本大于Android 2.2——8
                int numberofcameras = Camera.getNumberOfCameras();
                Camera.CameraInfo camerainfo = new Camera.CameraInfo();
                for (int i = 0; i < numberofcameras; i++) {
                    Camera.getCameraInfo(i, camerainfo);
                    // facing：1 前摄像头，0 后摄像头
                    if (camerainfo.facing == cameraSelection) {
                        // No break, so if several cameras match, the highest index wins.
                        defaultCameraId = i;
                    }
                }
            }

            // 防止多次打开摄像头
            if (mCamera != null) {
                mCamera.stopPreview();
            }
            // 后摄像头打开
            mCamera = Camera.open(0);
            // Index 0 is opened whatever cameraSelection holds; switchCamera treats it as the back
            // camera.
            mCamera.enableShutterSound(false);// 静音
            mCamera.setDisplayOrientation(90);// 竖屏显示
            mCamera.setPreviewDisplay(surfaceHolder);
            // 根据分辨率调整预览控件大小
            handleSurfaceChanged();
            // The preview starts only after the display, orientation and preview size are set.
            mCamera.startPreview();// 开始预览
        } catch (Exception e) {
            // Any failure while opening frees the camera and shows a dialog whose OK closes the
            // activity.
            releaseCamera();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFailDialog();// 打开失败对话框
                }
            });
        }
    }

    /**
     * 获取摄像头分辨率，选取合适的分辨率
     */
    private void handleSurfaceChanged() {
        // With no open camera there is nothing to size, so the screen closes.
        if (mCamera == null) {
            finish();
            return;
        }
        List<Camera.Size> resolutionList = Utils.getResolutionList(mCamera);

        if (resolutionList != null && resolutionList.size() > 0) {
            // The order comes from Utils.ResolutionComparator; the fallback below takes the middle
            // entry of that order.
            Collections.sort(resolutionList, new Utils.ResolutionComparator());// 分辨率大小排序
            Camera.Size previewSize = null;
            String now_resolution_List = "";
            if (defaultScreenResolution == -1) {
                boolean hasSize = false;
                for (int i = 0; i < resolutionList.size(); i++) {
                    Camera.Size size = resolutionList.get(i);
                    // 640x480 is chosen whenever the camera supports it.
                    if (size != null && size.width == 640 && size.height == 480) {
                        hasSize = true;// 有640*480分辨率设置，优先这个分辨率
                        previewWidth = size.width;
                        previewHeight = size.height;
                        break;
                    }
                }
                for (int i = 0; i < resolutionList.size(); i++) {
                    Camera.Size size = resolutionList.get(i);
                    now_resolution_List += size.width + "-" + size.height + ",";
                }

                if (!hasSize) {
                    // Example: with 7 sizes the index is 3; with 1 size it is 0.
                    int halfSize = resolutionList.size() / 2;
                    if (halfSize >= resolutionList.size()) {
                        halfSize = resolutionList.size() - 1;
                    }
                    previewSize = resolutionList.get(halfSize);
                    previewWidth = previewSize.width;
                    previewHeight = previewSize.height;
                }
            }
            MLog.i("所有分辨率", now_resolution_List);
        }
        Camera.Parameters parameters = mCamera.getParameters();
        MLog.i("Mysize", previewWidth + "," + previewHeight);
        MLog.i("old_size", parameters.getPreviewSize().width + ","
                + parameters.getPreviewSize().height);

        // The view is as wide as the screen, and its height is screenWidth * previewWidth /
        // previewHeight because the 90-degree display swaps the axes. For example, width 1080 with
        // 640x480 gives 1440; the multiplication runs first and the division truncates.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                Constants.screenWidth, Constants.screenWidth * previewWidth
                        / previewHeight);
        surfaceview.setLayoutParams(layoutParams);
        // The size comes from the camera's own list, or stays 480x480 if that list was empty.
        parameters.setPreviewSize(previewWidth, previewHeight);
        mCamera.setParameters(parameters);
        MLog.i("new_size", parameters.getPreviewSize().width + ","
                + parameters.getPreviewSize().height);
    }

    private void showFailDialog() {
        // Not cancelable, so the only way out is OK, which closes the activity.
        new AlertDialog.Builder(VideoRecordActivity.this)
                .setTitle("提示").setMessage("打开设备失败！").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                }).setCancelable(false).show();
    }

}
