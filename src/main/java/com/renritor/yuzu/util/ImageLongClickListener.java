/*
 * A long press asks whether to save the image. "Save" requests write-storage permission through
 * PermissionUtil and passes a SavePermissionListener that carries the url and this dialog.
 * "Cancel" closes the dialog. Returning true marks the long click as handled.
 */
package com.renritor.yuzu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.renritor.yuzu.util.permission.PermissionUtil;

final class ImageLongClickListener implements View.OnLongClickListener
{
    final Activity activity;
    final String imageUrl;

    ImageLongClickListener(Activity activity, String imageUrl)
    {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean onLongClick(View view)
    {
        try {
            // 添加确认窗口
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("是否需要保存图片到本地?")
                    .setPositiveButton("保存", (dialog, which) -> {
                        PermissionUtil.requestWriteExternalPermission(activity, new SavePermissionListener(this, imageUrl, dialog));
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                    .show();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return true;
    }
}
