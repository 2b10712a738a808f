/*
 * Lets the user attach a video, either from a local path passed in by intent or from a pasted
 * link, pick a cover frame, enter a title, choose one label and publish it. The chosen source is
 * kept in videoPath and the cover time in frameTimeMicros, and the preview, edit, play, release
 * and link handlers all read them. The labels come from VideoTypeManager and fill a horizontal
 * list, whose adapter reports the checked type. Publishing is a nested chain of callbacks:
 * UpYunManager.uploadImage, then a form upload of that cover, then a serial upload of the video
 * with progress, then releaseVideoInfo with both returned URLs, and finally MainActivity is
 * opened. On each failure path that is handled, the progress dialog is closed and a toast is
 * shown.
 */
package com.renritor.yuzu.upload.video.activity.publish;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetro.thumb.ThumbActivity;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.dialog.TipDialog;
import com.renritor.yuzu.manager.file.FileManager;
import com.renritor.yuzu.upload.video.activity.videoplay.VideoPreviewActivity;
import com.renritor.yuzu.upload.video.activity.videoselection.VideoSelectionActivity;
import com.renritor.yuzu.upload.video.adapter.publish.VideoPublishLabelAdapter;
import com.renritor.yuzu.upload.video.bean.VideoLabelInfo;
import com.renritor.yuzu.upload.video.dialog.VideoLinkAddDialog;
import com.renritor.yuzu.upload.video.manager.UpYunManager;
import com.renritor.yuzu.upload.video.manager.VideoTypeManager;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MD5Util;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.statusbar.StatusBarUtil;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoPublishActivity extends BaseActivity {
    private ImageView mVideoPublishBack;
    private EditText mVideoPublishTitle;
    private RecyclerView mVideoPublishLabel;
    private ImageView mVideoPublishImage;
    private ImageView mVideoPublishPlay;
    private ImageView mVideoPublishRemoveVideo;
    private TextView mVideoPublishEdit;
    private ImageView mVideoPublishVideo;
    private ImageView mVideoPublishLink;
    private TextView mVideoPublishRelease;
    private FrameLayout mVideoPublishVideoShow;
    private TextView mVideoPublishVideoLinkAnalysis;
    private VideoPublishLabelAdapter videoPublishLabelAdapter;
    /**
     * Holds a local path, or the link text once a link preview has loaded; null means nothing is
     * attached, and release then stops at the video check.
     */
    private String videoPath;
    /**
     * When true, the link dialog opens after setup or after a new intent, through a Runnable
     * posted on the link button.
     */
    private boolean isOpenLinkDialog = false;
    private ProgressDialog progressDialog;
    /**
     * Cover frame time in microseconds, used by Glide's frame() for the preview and by
     * UpYunManager.uploadImage for the cover; 0 selects the start of the video.
     */
    private long frameTimeMicros = 0;
    /**
     * Read from the launching intent (0 if the extra is absent) and sent unchanged to
     * releaseVideoInfo.
     */
    private long videoDuration;

    @Override
    protected void initIntent() {
        super.initIntent();
        // Without an intent the fields keep their defaults: no video, duration 0, and no link
        // dialog.
        if (getIntent() != null) {
            videoPath = getIntent().getStringExtra("path");
            videoDuration = getIntent().getLongExtra("videoDuration", 0);
            isOpenLinkDialog = getIntent().getBooleanExtra("isOpenLinkDialog", false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (LogE.isLog) {
            LogE.e("wbb", "onNewIntent");
        }
        // A null intent leaves the previous video and flags in place, so the preview below still
        // shows the old path if one was set.
        if (intent != null) {
            videoPath = intent.getStringExtra("path");
            // A new video starts again from frame 0, so a cover time picked for the previous video
            // is not reused.
            frameTimeMicros = 0;
            videoDuration = intent.getLongExtra("videoDuration", 0);
            isOpenLinkDialog = intent.getBooleanExtra("isOpenLinkDialog", false);
        }
        // Refreshes the preview and makes the video container visible again, since the remove
        // button may have hidden it.
        if (videoPath != null) {
            GlideApp.with(this).load(videoPath).frame(0).into(mVideoPublishImage);
            mVideoPublishVideoShow.setVisibility(View.VISIBLE);
        }
        // Posting defers the check until the view's message queue runs, so the dialog opens once
        // the current lifecycle work has finished.
        mVideoPublishLink.post(new Runnable() {
            @Override
            public void run() {
                if (isOpenLinkDialog) {
                    showVideoLinkDialog();
                }
            }
        });
    }

    @Override
    protected void initView() {
        StatusBarUtil.setImmersiveStatusBar(this);
        setContentView(R.layout.activity_video_publish);
        mVideoPublishVideoShow = (FrameLayout) findViewById(R.id.video_publish_video_show);
        mVideoPublishVideoLinkAnalysis = (TextView) findViewById(R.id.video_publish_video_link_analysis);
        mVideoPublishBack = (ImageView) findViewById(R.id.video_publish_back);
        mVideoPublishTitle = (EditText) findViewById(R.id.video_publish_title);
        mVideoPublishLabel = (RecyclerView) findViewById(R.id.video_publish_label);
        mVideoPublishImage = (ImageView) findViewById(R.id.video_publish_image);
        mVideoPublishPlay = (ImageView) findViewById(R.id.video_publish_play);
        mVideoPublishRemoveVideo = (ImageView) findViewById(R.id.video_publish_remove_video);
        mVideoPublishEdit = (TextView) findViewById(R.id.video_publish_edit);
        mVideoPublishVideo = (ImageView) findViewById(R.id.video_publish_video);
        mVideoPublishLink = (ImageView) findViewById(R.id.video_publish_link);
        mVideoPublishRelease = (TextView) findViewById(R.id.video_publish_release);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mVideoPublishLabel.setLayoutManager(linearLayoutManager);
        videoPublishLabelAdapter = new VideoPublishLabelAdapter(this);
        mVideoPublishLabel.setAdapter(videoPublishLabelAdapter);

        // Same deferred check as in onNewIntent, here for the first launch of the screen.
        mVideoPublishLink.post(new Runnable() {
            @Override
            public void run() {
                if (isOpenLinkDialog) {
                    showVideoLinkDialog();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        mVideoPublishBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mVideoPublishRemoveVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the path is cleared; with videoPath null, release stops at the "select
                // video" toast until a new video or link is set.
                videoPath = null;
                mVideoPublishVideoShow.setVisibility(View.GONE);
            }
        });
        mVideoPublishEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1001 is the one onActivityResult checks to read back the chosen
                // cover time.
                Intent intent = new Intent(VideoPublishActivity.this, ThumbActivity.class);
                intent.putExtra("path", videoPath);
                startActivityForResult(intent, 1001);
            }
        });
        mVideoPublishPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoPublishActivity.this, VideoPreviewActivity.class);
                intent.putExtra("path", videoPath);
                // isOnlyPlay is passed to the preview screen along with the current path.
                intent.putExtra("isOnlyPlay", true);
                startActivity(intent);
            }
        });
        mVideoPublishVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code, so onActivityResult never sees its result;
                // videoPath changes here only through intents or the link dialog.
                Intent intent = new Intent(VideoPublishActivity.this, VideoSelectionActivity.class);
                startActivity(intent);
            }
        });
        mVideoPublishLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a video is already attached, the user must confirm the replacement before the
                // link dialog opens; with no video it opens at once.
                if (videoPath != null) {
                    new TipDialog(VideoPublishActivity.this)
                            .setOnConfirmClickListener("确认替换", new TipDialog.ConfirmListener() {
                                @Override
                                public void onConfirmClickListener(View view) {
                                    showVideoLinkDialog();
                                }
                            }).show();
                    return;
                }
                showVideoLinkDialog();
            }
        });
        mVideoPublishRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (title, label, video), and the first one that fails
                // shows its toast and stops; a title of only spaces passes the length check.
                String title = mVideoPublishTitle.getText().toString();
                if (title.length() <= 0) {
                    ToastUtils.show("请输入视频标题");
                    return;
                }
                // A null return means no label is checked.
                String videoType = videoPublishLabelAdapter.getCheckedType();
                if (videoType == null) {
                    ToastUtils.show("请选择标签");
                    return;
                }
                if (videoPath == null) {
                    ToastUtils.show("请选择上传视频");
                    return;
                }
                release(title, videoType);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Loads the preview at the current cover time, which is 0 at this point unless it was set
        // earlier.
        if (videoPath != null) {
            GlideApp.with(this).load(videoPath).frame(frameTimeMicros).into(mVideoPublishImage);
        }
        VideoTypeManager.getVideoTypeData(new Observer<ArrayList<VideoLabelInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<VideoLabelInfo> videoLabelInfos) {
                // A null or empty list leaves the adapter unchanged, and onError does nothing, so
                // a failed fetch simply shows no labels.
                if (videoLabelInfos != null && videoLabelInfos.size() > 0) {
                    videoPublishLabelAdapter.addDataList(videoLabelInfos, true);
                    videoPublishLabelAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned data from request 1001 is applied; a missing
        // extra falls back to frame 0.
        if (data != null && requestCode == 1001) {
            frameTimeMicros = data.getLongExtra("FrameTimeMicros", 0);
            // Redraws the preview at the chosen time so the user sees the cover that uploadImage
            // will receive.
            GlideApp.with(this).load(videoPath).frame(frameTimeMicros).into(mVideoPublishImage);
        }
    }

    private void showVideoLinkDialog() {
        // Confirming a link hides the video container and shows the parsing indicator while Glide
        // tries to load a frame from the link text.
        new VideoLinkAddDialog(this).setOnConfirmClickListener(new VideoLinkAddDialog.ConfirmListener() {
            @Override
            public void onConfirmClickListener(View view, final String text) {
                mVideoPublishVideoLinkAnalysis.setVisibility(View.VISIBLE);
                mVideoPublishVideoShow.setVisibility(View.GONE);
                // frame(4) asks Glide for the frame at 4 microseconds, which is effectively the
                // first frame.
                GlideApp.with(VideoPublishActivity.this).load(text).frame(4).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (LogE.isLog) {
                            LogE.e("wbb", "加载成功...");
                        }
                        mVideoPublishImage.setImageDrawable(resource);
                        mVideoPublishVideoShow.setVisibility(View.VISIBLE);
                        mVideoPublishVideoLinkAnalysis.setVisibility(View.GONE);
                        // The link becomes videoPath only after a frame has loaded, so a link that
                        // cannot be parsed never replaces the current source.
                        videoPath = text;
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (LogE.isLog) {
                            LogE.e("wbb", "加载失败...");
                        }
                        // On failure the container is shown again with its previous image, and
                        // videoPath is left as it was.
                        mVideoPublishVideoShow.setVisibility(View.VISIBLE);
                        mVideoPublishVideoLinkAnalysis.setVisibility(View.GONE);
                        new TipDialog(VideoPublishActivity.this)
                                .setTitle("解析链接失败")
                                .setCancelViewHide()
                                .setConfirmText("关闭")
                                .show();
                    }
                });
            }
        }).show();
    }

    private void release(final String title, final String type) {
        // The dialog cannot be dismissed with the back key, so it stays up until one of the
        // callbacks below dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置进度条风格为水平进度条
        progressDialog.setMessage("发布准备中");
        progressDialog.setCancelable(false);// 设置进度条是否可以按退回键取消
        progressDialog.show();

        // Hashing the path together with the current time in milliseconds gives a new name for
        // each attempt, even for the same file; the same name is passed to both the cover upload
        // and the video upload.
        final String filename = MD5Util.GetMD5Code(videoPath + System.currentTimeMillis());
        if (LogE.isLog) {
            LogE.e("wbb", "上传文件名称：" + filename);
        }
        // uploadImage receives the video and the cover time and emits an image path, which is then
        // form-uploaded and later deleted as a local file.
        UpYunManager.uploadImage(videoPath, frameTimeMicros, new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String imagePath) {
                // A null path ends the chain here; no upload starts and the dialog is not
                // dismissed in this method.
                if (imagePath == null) {
                    return;
                }
                UpYunManager.formUpload(imagePath, filename, videoPath, null, new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (!isSuccess) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            ToastUtils.show("上传封面失败!");
                            return;
                        }
                        // After the cover succeeds, the dialog switches to a determinate bar from
                        // 0 to 100 for the video upload.
                        if (progressDialog != null) {
                            progressDialog.setMessage("视频上传中");
                            progressDialog.setMax(100);
                            progressDialog.setIndeterminate(false);
                        }
                        if (LogE.isLog) {
                            LogE.e("wbb", "result: " + result);
                        }
                        // The local cover file is deleted once its upload has succeeded, before
                        // the response is parsed.
                        FileManager.delFile(imagePath);
                        try {
                            // getString throws if the response has no "url" key, and the catch
                            // below treats that as a failed upload.
                            String tempImageUrl = new JSONObject(result).getString("url");
                            final String imageUrl = tempImageUrl;
                            UpYunManager.serialUpload(videoPath, filename, new UpProgressListener() {
                                @Override
                                public void onRequestProgress(long bytesWrite, long contentLength) {
                                    if (LogE.isLog) {
                                        LogE.e("wbb", "上传： " + (int) (bytesWrite * 100 / contentLength));
                                    }
                                    // Converts bytes to a percentage: 512000 of 2048000 bytes
                                    // gives 512000*100/2048000 = 25.
                                    progressDialog.setProgress((int) (bytesWrite * 100 / contentLength));
                                }
                            }, new UpCompleteListener() {
                                @Override
                                public void onComplete(boolean isSuccess, String result) {
                                    if (LogE.isLog) {
                                        LogE.logE("wbb", "isSuccess: " + isSuccess);
                                        LogE.logE("wbb", "result: " + result);
                                    }
                                    // A failed video upload ends the chain before any publish
                                    // request is sent.
                                    if (!isSuccess) {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        ToastUtils.show("视频上传失败,请检查网络链接!");
                                        return;
                                    }
                                    try {
                                        progressDialog.setMessage("发布中...");
                                        // The video URL and the cover URL parsed earlier are sent
                                        // together with the title, label type and duration.
                                        String tempVideoUril = new JSONObject(result).getString("url");
                                        final String videoUrl = tempVideoUril;
                                        UpYunManager.releaseVideoInfo(title, type, videoUrl, imageUrl, videoDuration, new Observer<String>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                            }

                                            @Override
                                            public void onNext(String message) {
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                                ToastUtils.show(message);
                                                // After a successful publish, MainActivity is opened
                                                // with the label type and a "from" marker of
                                                // "videopublish"; this screen is not finished here.
                                                Intent intent = new Intent(VideoPublishActivity.this, MainActivity.class);
                                                intent.putExtra("video_type", type);
                                                intent.putExtra("from", "videopublish");
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                                // The publish error's own message is shown as the
                                                // toast.
                                                ToastUtils.show(e.getMessage());
                                            }

                                            @Override
                                            public void onComplete() {
                                            }
                                        });
                                    } catch (Exception e) {
                                        // A video response without a "url" key, or an exception
                                        // thrown while starting releaseVideoInfo, ends up here.
                                        e.printStackTrace();
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        ToastUtils.show("上传失败,请检查网络链接!");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // A cover response without a "url" key, or an exception thrown while
                            // starting serialUpload, ends up here.
                            if (LogE.isLog) {
                                LogE.e("wbb", "Exception： " + e.getMessage());
                            }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            ToastUtils.show("上传失败,请检查网络链接!");
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // A failure to produce the cover image closes the dialog; the video upload is
                // never started.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.show("上传封面失败!");
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
