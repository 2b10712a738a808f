/*
 * Handles the permission answer for saving an image. When permission is granted, it logs the all
 * flag if LogE.isLog is set, then starts FileManager.saveImage with a SaveImageObserver for the
 * toasts. When permission is denied, it cancels the confirm dialog it was given.
 */
package com.renritor.yuzu.util;

import android.content.DialogInterface;

import com.renritor.yuzu.manager.file.FileManager;
import com.hjq.permissions.OnPermission;

import java.util.List;

class SavePermissionListener implements OnPermission
{
    final ImageLongClickListener longClickListener;
    final String imageUrl;
    final DialogInterface dialog;

    SavePermissionListener(ImageLongClickListener imageLongClickListener, String imageUrl, DialogInterface dialog)
    {
        this.longClickListener = imageLongClickListener;
        this.imageUrl = imageUrl;
        this.dialog = dialog;
    }

    @Override
    public void hasPermission(List<String> grantedPermissions, boolean all)
    {
        if(LogE.isLog) LogE.e("wbb", "hasPermission: " + all);
        FileManager.saveImage(imageUrl, new SaveImageObserver(this));
    }

    @Override
    public void noPermission(List<String> deniedPermissions, boolean never)
    {
        dialog.cancel();
    }
}
