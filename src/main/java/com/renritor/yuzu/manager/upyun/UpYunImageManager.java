/*
 * Uploads a local file to an UpYun bucket through the SDK's form upload. It builds a dated, hashed
 * save path and passes the operator and the MD5 of the password so the SDK can sign the request.
 * Progress and completion go straight to the caller's listeners.
 */
package com.renritor.yuzu.manager.upyun;

import com.renritor.yuzu.util.MD5Util;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UpYunImageManager {

    private static String OPERATER = "admin";//操作员
    private static String PASSWORD = "YOUR_UPYUN_PASSWORD";
    private static String SPACE="YOUR_UPYUN_BUCKET";

    /**
     * 表单上传图片
     */
    public static void formImageUpload(String filePath, UpProgressListener progressListener, UpCompleteListener completeListener){
        File file = new File(filePath);
        // Hashing the path together with the current time gives a new file name each millisecond.
        String md5Result = MD5Util.GetMD5Code(filePath + System.currentTimeMillis());
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // Month and day are joined with no padding, e.g. month 3 and day 5 give 35. The month is
        // raised by one because Calendar.MONTH counts from 0.
        String date = month + "" + day;
        // UpYun replaces {.suffix} with the uploaded file's extension.
        String saveKey = "/video/" + year + "/" + date + "/" + hour + "/" + md5Result + "{.suffix}";
        Map<String, Object> paramsMap = new HashMap<>();
        //上传空间
        paramsMap.put("bucket", SPACE);
        //保存路径
        paramsMap.put("save-key", saveKey);
        // A file that does not exist reports a length of 0 here.
        paramsMap.put("content-length", file.length());
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        // 表单上传（自动签名）
        UploadEngine.getInstance().formUpload(file, paramsMap, OPERATER, UpYunUtils.md5(PASSWORD), completeListener, progressListener);
    }
}
