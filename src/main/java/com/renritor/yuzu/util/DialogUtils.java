/*
 * Shows AlertDialogs from an Activity. Two of them answer a WebView JsResult, and one shows an
 * image with close and long-press save actions. Any exception while building or showing a dialog
 * is printed and swallowed.
 */
package com.renritor.yuzu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.widget.ImageView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.glide.GlideUtil;

public class DialogUtils {

    /**
     * 弹出需要确认的对话框
     * @param webview webview
     * @param msg msg
     * @param result result
     */
    public static void showConfirmWindow(Activity webview, String msg, final JsResult result) {
        try {
            // 添加确认窗口
            new AlertDialog.Builder(webview)
                    .setTitle("提示")
                    .setMessage(msg)
                    .setPositiveButton("确定", (dialog, which) -> result.confirm())
                    .setNegativeButton("取消", (dialog, which) -> result.cancel()).setCancelable(false).show();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * 弹出提示对话框
     * @param webview webview
     * @param msg msg
     * @param result result
     */
    public static void showAlertWindow(Activity webview, String msg, final JsResult result) {
        try {
            // 添加提示窗口
            new AlertDialog.Builder(webview)
                    .setTitle("提示")
                    .setMessage(msg)
                    .setPositiveButton("确定", (dialog, which) -> result.confirm()).setCancelable(false).show();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * 弹出图片界面
     * @param webview webview
     * @param imageUrl 图片地址
     */
    public static void showImageWindow(Activity webview, String imageUrl) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(webview);
            LayoutInflater layoutInflater = webview.getLayoutInflater();
            // The layout is inflated with no parent, and the two ImageViews are then looked up by
            // id inside it. GlideUtil loads the url into the image before the dialog is created.
            // This dialog stays cancellable, so the back key can also close it.
            View view = layoutInflater.inflate(R.layout.dialog_image_contact_us, null);
            builder.setView(view);
            ImageView closeView = view.findViewById(R.id.dialog_image_contact_us_close);
            ImageView imgView = view.findViewById(R.id.dialog_image_contact_us_image);
            GlideUtil.glideOriginalImage(webview,imageUrl, imgView);
            final Dialog dialog = builder.create();
            dialog.show();
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }
                }
            });

            // A long press on the image starts the ask-then-save flow for the same url.
            imgView.setOnLongClickListener(new ImageLongClickListener(webview, imageUrl));
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
}
