/*
 * Wraps runtime permission handling for the image selector: the boolean checks all go through
 * checkSelfPermission, which asks ContextCompat whether a permission is granted, while each
 * request method hands a fixed permission set to XXPermissions and passes its result unchanged to
 * the caller's OnPermission. The storage and camera requests also show a YZMPermissionDialog
 * explaining the need before the request starts and dismiss it once either result arrives.
 * Combined checks such as isHaveRecordVideo are conjunctions of single checks, so they are true
 * only when every listed permission is granted. gotoPermissionSettings opens the settings screen
 * for permissions that were refused.
 */
package me.nereo.multi_image_selector.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;

import androidx.core.content.ContextCompat;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import me.nereo.multi_image_selector.view.YZMPermissionDialog;

public class PermissionImageUtil {

    /**
     * 判断用户是否拥有这个权限的函数
     */
    public static boolean checkSelfPermission(Context context, String permission) {
        // Any exception from the lookup is mapped by API level: below Android 6.0 (M), where
        // permissions are granted at install time, it counts as granted; from M onward it counts
        // as denied.
        try {
            int checkResult = ContextCompat.checkSelfPermission(context, permission);
            // Only PERMISSION_GRANTED yields true; PERMISSION_DENIED or any other code yields
            // false.
            if (checkResult == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            return false;
        }
    }

    //GPS
    public static void requestGPSPermission(Activity activity, final OnPermission callBack) {
        // A null activity makes the call a no-op, so callBack is never invoked and a caller
        // waiting on it gets no reply.
        if (activity == null) {
            return;
        }
        // The anonymous listener only relays both outcomes, and callBack must be non-null because
        // it is dereferenced inside the result handlers.
        XXPermissions.with(activity)
                // 申请单个权限
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        callBack.hasPermission(granted, isAll);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        callBack.noPermission(denied, quick);
                    }
                });
    }


    //读取写入权
    public static void requestExternalPermission(Activity activity, final OnPermission callBack) {
        if (activity == null) {
            return;
        }


        // The explanation dialog is shown before the request starts, so the user sees why storage
        // access is asked for; it lives only in this call and is closed from the result handlers
        // below.
        final YZMPermissionDialog xYZMDialog = new YZMPermissionDialog(activity);
        xYZMDialog.setTitle("本地读取写入权限说明");
        xYZMDialog.setMessage(Html.fromHtml("示例应用需要获取(<font color='#0aB090'>访问本地读取写入</font>)的权限，以保证功能正常！"));
        xYZMDialog.show();
        // Both storage permissions go in one request, so a single hasPermission or noPermission
        // reply covers the pair, and isAll tells whether both were granted.
        XXPermissions.with(activity)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> grantedList, boolean isAll) {
                        // The caller is notified first and the dialog is closed afterwards; the
                        // isShowing guard and the catch keep a dismiss on an already closed or
                        // detached window from throwing out of the permission callback.
                        callBack.hasPermission(grantedList, isAll);
                        try {
                            if (xYZMDialog != null && xYZMDialog.isShowing()) {
                                xYZMDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void noPermission(List<String> deniedList, boolean quick) {
                        // A refusal closes the dialog just as a grant does, so the dialog does not
                        // stay up after the request result.
                        callBack.noPermission(deniedList, quick);
                        try {
                            if (xYZMDialog != null && xYZMDialog.isShowing()) {
                                xYZMDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //录制权限权
    public static void requestRecordAudioPermission(Activity activity, final OnPermission callBack) {
        if (activity == null) {
            return;
        }
        // Audio recording is requested together with both storage permissions, which is the same
        // set isHaveRecordAudio checks.
        XXPermissions.with(activity)
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        callBack.hasPermission(granted, isAll);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        callBack.noPermission(denied, quick);
                    }
                });
    }

    //录制视频
    public static void requestVideoPermission(Activity activity, final OnPermission callBack) {
        if (activity == null) {
            return;
        }
        // These four permissions are the set isHaveRecordVideo tests, so a full grant here makes
        // that check true.
        XXPermissions.with(activity)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        callBack.hasPermission(granted, isAll);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        callBack.noPermission(denied, quick);
                    }
                });
    }

    //通讯录
    public static void requestContactsPermission(Activity activity, final OnPermission callBack) {
        if (activity == null) {
            return;
        }
        // Only READ_CONTACTS is requested, so a grant here alone does not make
        // isHaveHomePermission true, since that check also needs WRITE_CONTACTS and fine location.
        XXPermissions.with(activity)
                // 申请单个权限
                .permission(Manifest.permission.READ_CONTACTS)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        callBack.hasPermission(granted, isAll);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        callBack.noPermission(denied, quick);
                    }
                });
    }

    //摄像头
    public static void requestCAMERAPermission(Activity activity, final OnPermission callBack) {
        if (activity == null) {
            return;
        }
        // Same show-then-request pattern as requestExternalPermission with camera wording; the
        // dialog is closed on either outcome after the caller has been told.
        final YZMPermissionDialog xYZMDialog = new YZMPermissionDialog(activity);
        xYZMDialog.setTitle("相机权限说明");
        xYZMDialog.setMessage(Html.fromHtml("示例应用需要获取(<font color='#0aB090'>访问相机</font>)的权限，以保证功能正常！"));
        xYZMDialog.show();
        XXPermissions.with(activity)
                // 申请单个权限
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        callBack.hasPermission(granted, isAll);
                        try {
                            if (xYZMDialog != null && xYZMDialog.isShowing()) {

                                xYZMDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        callBack.noPermission(denied, quick);
                        try {
                            if (xYZMDialog != null && xYZMDialog.isShowing()) {

                                xYZMDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 是否拥有录音及文件读写权限
     */
    public static boolean isHaveRecordAudio(Context context) {
        // Short-circuits: if RECORD_AUDIO is missing, the storage permissions are not queried at
        // all.
        return checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                &&
                isHaveExternalStorage(context);
    }

    public static boolean isHaveRecordVideo(Context context) {
        // True only when audio, camera, read storage and write storage are all granted; the first
        // missing one ends the evaluation.
        return checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                &&
                checkSelfPermission(context, Manifest.permission.CAMERA)
                &&
                isHaveExternalStorage(context);
    }


    /* 是否拥有精确定位权限
     *
     */
    public static boolean isHaveGPS(Context context) {
        return checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 是否拥有相机权限
     */
    public static boolean isHaveCAMERA(Context context) {
        return checkSelfPermission(context, Manifest.permission.CAMERA);
    }

    /**
     * 是否拥有文件读写权限
     */
    public static boolean isHaveExternalStorage(Context context) {
        // Both read and write storage must be granted; holding only one of them yields false.
        return checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                &&
                checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 是否拥有通讯录读写及定位权限
     */
    public static boolean isHaveHomePermission(Context context){
        // All three must be granted, checked in order: read contacts, write contacts, fine
        // location.
        return (checkSelfPermission(context, Manifest.permission.READ_CONTACTS) &&
                checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS)&&
                checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION));
    }


    /**
     * 跳转去开启权限的界面
     */
    public static void gotoPermissionSettings(Activity activity) {
        // Opens the permission settings screen for this app through XXPermissions, where the user
        // can grant what a request was refused.
        XXPermissions.gotoPermissionSettings(activity);
    }
}
