/*
 * A WebChromeClient for one Activity. It moves fullscreen video into a supplied FrameLayout and
 * hides the content layout until the video exits. It also forwards non-null page titles to an
 * optional OnWebTitleListener. File-chooser requests from both the legacy and the Android 5 paths
 * go to a FileChooserImplForAndroid delegate. xCustomView and xCustomViewCallback are set together
 * in onShowCustomView and cleared in onHideCustomView, and inCustomView reports that state.
 * Listeners must be set before the WebView fires these callbacks, or the events are dropped.
 */
package com.renritor.yuzu.webutil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.renritor.yuzu.util.AppUtil;

public class TYSWebChromeClient extends WebChromeClient {
    public static final int REQUEST_SELECT_FILE_CODE = 100;
    /**
     * 相册选择
     */
    public static final int REQUEST_FILE_CHOOSER_CODE = 101;
    /**
     * 相机拍照
     */
    public static final int REQUEST_FILE_CAMERA_CODE = 102;
    private Activity activity;
    /**
     * Non-null only while a fullscreen view is attached to videoView.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private FrameLayout videoView;
    private LinearLayout mContentView;
    private WebView mWebView;

    private FileChooserImplForAndroid mFileChooserImplForAndroid;


    /**
     * None of these references is checked for null. The fullscreen callbacks dereference activity,
     * mContentView and videoView.
     */
    public TYSWebChromeClient(Activity activity, WebView mWebView, LinearLayout mContentView, FrameLayout videoView) {
        this.videoView = videoView;
        this.mContentView = mContentView;
        this.mWebView = mWebView;
        this.activity = activity;
    }

    /**
     * The second parameter of each method receives the accept type, not a capture value. For the
     * Android 5 path the implementor must eventually call onReceiveValue, with null on cancel, or
     * the WebView will not open another chooser.
     */
    public interface FileChooserImplForAndroid {
        void UploadMessage(ValueCallback<Uri> uploadMsg, String caputure);

        void UploadMessageForAndroid5(ValueCallback<Uri[]> uploadMsg, String caputure);
    }


    // 视频播放全屏或小屏的回调
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // 如果已有全屏视图，通知隐藏并移除它
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The orientation change and hiding of the content happen before the check, so they also
        // take effect on the early-return path.
        mContentView.setVisibility(View.GONE);
        if (xCustomView != null) {
            callback.onCustomViewHidden();
            videoView.removeView(view);
            return;
        }
        // The view and callback are stored together so that onHideCustomView can detach the view
        // and notify the WebView.
        videoView.addView(view);
        xCustomView = view;
        xCustomViewCallback = callback;
        videoView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onHideCustomView() {
        // Because both fields are set together, this guard also keeps xCustomViewCallback from
        // being null below.
        if (xCustomView == null)// 不是全屏播放状态
            return;

        // Hide the custom view.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        xCustomView.setVisibility(View.GONE);

        // Remove the custom view from its container.
        videoView.removeView(xCustomView);
        // The field is cleared before the WebView is notified, so inCustomView already reports
        // false during that call.
        xCustomView = null;
        videoView.setVisibility(View.GONE);
        xCustomViewCallback.onCustomViewHidden();

        mContentView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Null titles are dropped, and the listener is optional.
        if (title == null) {
            return;
        }
        if (onTitle != null) {
            onTitle.setWebTitle(title);
        }
    }


    // 网页选择文件时的回调
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // These are not overrides. Pre-Lollipop WebViews find them by name. The three-argument
        // form does not forward its capture argument.
        openFileChooserImpl(uploadMsg, null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooserImpl(uploadMsg, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooserImpl(uploadMsg, acceptType);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        String type = null;
        // 只取第一个可接受的类型
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (acceptTypes.length > 0) {
            type = acceptTypes[0];
        }
        openFileChooserImplForAndroid5(filePathCallback, type);
        return true;
    }


    public final static int FILECHOOSER_RESULTCODE = 1;

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg, String type) {
        Log.e("openFileChooserImpl", "======================================");
        // With no delegate set, the request is silently ignored and uploadMsg is never answered.
        if (mFileChooserImplForAndroid != null) {
            mFileChooserImplForAndroid.UploadMessage(uploadMsg, type);
        }
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg, String type) {
        if (mFileChooserImplForAndroid != null) {
            mFileChooserImplForAndroid.UploadMessageForAndroid5(uploadMsg, type);
        }
    }

    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    private void startNative(String type) {
        if (type != null) {
            takeCameraPhoto();
            return;
        }

        if (type != null && type.equals("image/example")) {
            takeCameraPhoto();
        } else if (type != null && type.equals("video/example")) {
            takeCameraPhoto();
        } else {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            //设置类型：image 或视频
            if (!AppUtil.isEmpty(type)) {
                if (type.contains("image")) {
                    i.setType("image/*");
                } else if (type.contains("video")) {
                    i.setType("video/*");
                } else {
                    i.setType("*/*");
                }
            } else {
                i.setType("*/*");
            }

            // The title string is the chooser dialog's label. The result arrives in the Activity
            // under REQUEST_FILE_CHOOSER_CODE.
            activity.startActivityForResult(Intent.createChooser(i, "图片选择"), REQUEST_FILE_CHOOSER_CODE);
        }
    }

    /**
     * Shows a short toast when the device reports no camera of any kind.
     */
    public void takeCameraPhoto() {
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Toast.makeText(activity, "设备无摄像头", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True while a fullscreen video view is attached.
     */
    public boolean inCustomView() {
        return (xCustomView != null);
    }


    private OnWebTitleListener onTitle;

    public void setWebTitleListener(OnWebTitleListener onTitle) {
        this.onTitle = onTitle;
    }


    public void setmFileChooserImplForAndroid(FileChooserImplForAndroid mFileChooserImplForAndroid) {
        this.mFileChooserImplForAndroid = mFileChooserImplForAndroid;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        consoleMessage.message();
        consoleMessage.lineNumber();
        consoleMessage.sourceId();

        consoleMessage.message();
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
    }
}
