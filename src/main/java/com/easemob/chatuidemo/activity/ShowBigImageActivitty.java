/*
 * Shows the image from one chat message full screen and lets the user save a copy of it to a
 * gallery folder. onCreate reads an EMMessage from the "msg" extra and closes with a toast unless
 * its body is an image body. It then loads the local file through Glide if that file exists, and
 * the remote URL otherwise. The save button runs saveImage on an io thread, which copies the local
 * file or, if there is none, fetches the remote image through Glide and writes it as a bitmap,
 * then reports back on the main thread. downloadImage fetches the attachment through the chat SDK
 * behind a progress dialog. The shared isDownloaded flag decides whether the back key returns
 * RESULT_OK.
 */
package com.easemob.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renritor.yuzu.R;
import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.application.YZApplication;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.FileUtils;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;
import com.easemob.chatuidemo.widget.photoview.PhotoView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.PathUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 下载显示大图
 */
public class ShowBigImageActivitty extends EBaseActivity {

    /**
     * Spinner dialog created for each download; the SDK callback updates its text with the
     * percentage and dismisses it when the download ends.
     */
    private ProgressDialog pd;
    private PhotoView image;
    private int default_res = R.drawable.default_avatar;
    private ProgressBar loadLocalPb;

    private ImageView save;
    /**
     * Read only by onBackPressed, where true makes the activity return RESULT_OK to its caller.
     */
    private boolean isDownloaded;
    private Bitmap bitmap;
    private boolean deleteAfterDownload;
    /**
     * Starts as the message body's local URL, downloadImage replaces it with its target path, and
     * saveImage reads it again from the body before using it.
     */
    private String localFilePath;
    private EMImageMessageBody messageBody;
    private boolean showAvator;
    private String username;

    /**
     * isDestroyed needs API level 17, hence the lint suppression on this method.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_big_image);
        super.onCreate(savedInstanceState);
        image = (PhotoView) findViewById(com.renritor.yuzu.R.id.image);
        loadLocalPb = (ProgressBar) findViewById(R.id.pb_load_local);
        save = (ImageView) findViewById(R.id.save);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        // The caller must pass a parcelable EMMessage under "msg"; a missing message and a
        // non-image body both end the activity right away.
        EMMessage message = getIntent().getParcelableExtra("msg");
        if (message == null) {
            Toast.makeText(this, "不支持的消息体", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!(message.getBody() instanceof EMImageMessageBody)) {
            Toast.makeText(this, "不支持的消息体", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        messageBody = (EMImageMessageBody) message.getBody();
        localFilePath = messageBody.getLocalUrl();

        // 本地文件存在时显示本地图片，否则加载远程图片
        if (localFilePath != null && new File(localFilePath).exists()) {
            // Glide refuses to start a request for a destroyed activity, so every load is guarded
            // by this check.
            if (!isDestroyed()) {
                GlideApp.with(this).load(localFilePath).placeholder(R.drawable.default_club_logo).into(image);
            }
        } else {
            if (!isDestroyed()) {
                GlideApp.with(this).load(messageBody.getRemoteUrl()).placeholder(R.drawable.default_club_logo).into(image);
                // On the remote branch the flag is set as soon as the load is requested, not when
                // it finishes.
                isDownloaded = true;
            }
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 下载图片
     */
    private void downloadImage(String remoteFilePath, String messageId) {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("下载图片: 0%");
        pd.show();
        if (!showAvator) {
            // Only the last path segment names the local file, e.g. "a/b/abc.jpg" becomes "<SDK
            // image dir>/abc.jpg"; a path with no "/" is used whole.
            if (remoteFilePath.contains("/")) {
                localFilePath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/"
                        + remoteFilePath.substring(remoteFilePath.lastIndexOf("/") + 1);
            } else {
                localFilePath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + remoteFilePath;
            }
        } else {
            if (remoteFilePath.contains("/")) {
                localFilePath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/"
                        + remoteFilePath.substring(remoteFilePath.lastIndexOf("/") + 1);
            } else {
                localFilePath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + remoteFilePath;
            }
        }
        final EMCallBack callback = new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The screen size is passed to override so Glide decodes the file
                        // downsampled to at most the display dimensions.
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int displayWidth = displayMetrics.widthPixels;
                        int displayHeight = displayMetrics.heightPixels;
                        if (!isDestroyed()) {
                            GlideApp.with(ShowBigImageActivitty.this).load(localFilePath).placeholder(R.drawable.default_club_logo).override(displayWidth, displayHeight).into(image);
                            isDownloaded = true;
                        }
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onError(int error, String msg) {
                // The partly written file is removed so that a later existence check in onCreate
                // does not load a broken image.
                File file = new File(localFilePath);
                if (file.exists()) {
                    file.delete();
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pd.dismiss();
                        image.setImageResource(default_res);
                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                Log.d("ease", "Progress: " + progress);
                // 显示进度
                final String str = "下载图片";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress arrives on an SDK thread, so the dialog text is changed on the
                        // UI thread, e.g. "下载图片: 42%".
                        pd.setMessage(str + ": " + progress + "%");
                    }
                });
            }

        };
        // The callback is attached to the message looked up by id, and downloadAttachment then
        // reports through it.
        EMMessage msg = EMClient.getInstance().chatManager().getMessage(messageId);
        msg.setMessageStatusCallback(callback);
        EMClient.getInstance().chatManager().downloadAttachment(msg);
    }

    /**
     * 保存图片
     *
     */
    private void saveImage() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String text = "image_" + System.currentTimeMillis() + ".jpg";
                isDirExist();
                localFilePath = messageBody.getLocalUrl();

                // Only the last segment of the body's file name is kept, and ".jpg" is appended
                // unless the name already ends in .jpg or .png, e.g. "pic" becomes "pic.jpg" and
                // "a.gif" becomes "a.gif.jpg".
                String filename = new File(messageBody.getFileName()).getName();
                if (!filename.endsWith(".jpg") && !filename.endsWith(".png")) {
                    filename += ".jpg";
                }
                // The name is appended directly to Constants.fileimagesave, with no separator
                // added.
                File dest = new File(Constants.fileimagesave + filename);

                if (localFilePath != null && new File(localFilePath).exists()) {
                    FileUtils.copy(new File(localFilePath), dest);
                    // The media scanner broadcast lets gallery apps index the new file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
                    e.onNext(dest.getPath());
                    e.onComplete();
                } else {

                    // submit().get() blocks until Glide has the image, which is allowed here
                    // because subscribe runs on the io scheduler. The application context keeps
                    // the request independent of this activity.
                    Drawable currentDrawable = GlideApp.with(YZApplication.getInstance()).load(messageBody.getRemoteUrl()).submit().get();
                    if(currentDrawable != null){
                        Bitmap bitmap = com.renritor.yuzu.util.Utils.drawableToBitmap(currentDrawable);
                        if (bitmap != null) {
                            FileUtils.saveBitmapToFile(bitmap, dest.getPath());
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
                            e.onNext(dest.getPath());
                            e.onComplete();
                        } else {
                            // An exception thrown anywhere in subscribe, such as from the copy or
                            // from get, also reaches the observer's onError, which shows "保存失败".
                            e.onError(new Throwable());
                        }
                    }else{
                        e.onError(new Throwable());
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String value) {
                        ToastUtils.show("图片已保存至" + Constants.fileimagesave + "文件夹下");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show("保存失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 保存目录不存在时创建
     */
    public void isDirExist() {
        // mkdirs also creates any missing parent directories.
        File fileimagesavefile = new File(Constants.fileimagesave);
        if (!fileimagesavefile.exists()) {
            fileimagesavefile.mkdirs();
        }
    }

    @Override
    public void onBackPressed() {
        if (isDownloaded) {
            setResult(RESULT_OK);
        }
        finish();
    }

}
