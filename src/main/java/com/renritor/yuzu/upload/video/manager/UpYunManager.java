/*
 * Static helpers for publishing a video. releaseVideoInfo and uploadImage run blocking work on an
 * RxJava io thread and deliver one String to the caller's Observer on the Android main thread.
 * releaseVideoInfo sends the title, type, video path, cover path and timestamp through
 * DataBaseHelper and treats a result whose "ok" is 1 as success. uploadImage grabs one video frame
 * with Glide, writes it as a PNG in the external cache dir and emits the file path. formUpload and
 * serialUpload build form parameters for UpYun's UploadEngine under a /video/year/monthday/hour/
 * key; serialUpload also adds a transcoding task.
 */
package com.renritor.yuzu.upload.video.manager;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.application.YZApplication;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.FileUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MD5Util;
import com.renritor.yuzu.util.Utils;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.bson.BasicBSONObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpYunManager {
    /**
     * These bucket and operator values are used in every UploadEngine call, and PASSWORD is only
     * ever passed as its MD5.
     */
    private static String SPACE = "YOUR_UPYUN_BUCKET";
    private static String OPERATER = "admin";
    private static String PASSWORD = "YOUR_UPYUN_PASSWORD";

    /**
     * 发布视频信息
     * @param title             标题
     * @param type              标签类型
     * @param videoPath         视频链接
     * @param video_cover_path  视频封面路径
     * @param timeline          时间戳
     * @param observer          回调
     */
    public static void releaseVideoInfo(final String title, final String type, final String videoPath, final String video_cover_path, final long timeline, Observer<? super String> observer) {
        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        BasicBSONObject resultObject = DataBaseHelper.releaseVideoInfoData(title, type, videoPath, video_cover_path, timeline);
                        // A null result and an "ok" other than 1 both end in onError. A missing
                        // "ok" reads as -1, so it counts as failure too.
                        if (resultObject != null) {
                            if (LogE.isLog) LogE.e("wbb", "resultObject: " + resultObject);
                            Integer ok = resultObject.getInt("ok", -1);
                            if (ok == 1) {
                                e.onNext("发布成功");
                                e.onComplete();
                            } else {
                                String error = resultObject.getString("error");
                                e.onError(new Throwable(error));
                            }
                        } else {
                            e.onError(new Throwable("发送失败"));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 截取视频帧并保存为图片
     * @param frameTimeMicros   时间
     */
    public static void uploadImage(final String videoPath, final long frameTimeMicros, Observer<? super String> observer) {
        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                        // submit().get() blocks until the frame is decoded, which is why this runs
                        // on Schedulers.io(). frameTimeMicros is in microseconds, so 1000000 picks
                        // the frame at one second. An exception thrown here reaches the observer
                        // as onError through Observable.create.
                        Drawable drawable = GlideApp
                                .with(YZApplication.getInstance())
                                .load(videoPath)
                                .frame(frameTimeMicros)
                                .submit().get();
                        if (drawable != null) {
                            // getExternalCacheDir() returns null when external storage is
                            // unavailable. The call then throws, and the observer receives
                            // onError.
                            String path = FileUtils.makeFilePath(YZApplication.getInstance().getExternalCacheDir().getPath(), "Image_" + System.currentTimeMillis() + ".png").getPath();
                            Bitmap bitmap = Utils.drawableToBitmap(drawable);
                            if (bitmap != null) {
                                FileUtils.saveBitmapToFile(bitmap, path);
                                observableEmitter.onNext(path);
                                observableEmitter.onComplete();
                            } else {
                                observableEmitter.onError(new Throwable());
                            }
                        } else {
                            observableEmitter.onError(new Throwable());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 表单上传
     * @param imagePath
     */
    public static void formUpload(final String imagePath, String videoName, String userId, UpProgressListener progressListener, UpCompleteListener completeListener) {
        File file = new File(imagePath);
        //传空的话自动生成图片名
        if (videoName == null || "".equals(videoName)) {
            // With a null or empty name, the name becomes the MD5 of userId followed by the
            // current milliseconds.
            videoName = MD5Util.GetMD5Code(userId + System.currentTimeMillis());
        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Month and day are joined without padding, so month 3 with day 5 gives "35" and month 12
        // with day 25 gives "1225". At hour 14 the key is then
        // /video/<year>/35/14/<name>{.suffix}.
        String date = "" + month + day;

        String saveImagePath = "/video/" + year + "/" + date + "/" + hour + "/" + videoName + "{.suffix}";
        if (LogE.isLog) LogE.e("wbb", "saveImagePath： " + saveImagePath);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("bucket", SPACE);  //空间名称
        paramsMap.put("save-key",saveImagePath);
        // content-length and content-md5 are computed from the local file before the upload
        // starts.
        paramsMap.put("content-length", file.length());
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file)); //当前文件的内容 md5
        // The engine takes the completion listener before the progress listener, which is the
        // reverse of this method's parameter order. Results arrive through those listeners, not as
        // a return value.
        UploadEngine.getInstance().formUpload(file, paramsMap, OPERATER, UpYunUtils.md5(PASSWORD), completeListener, progressListener);  // 开始上传
    }

    /**
     * 表单上传视频并转码
     * @param videoPath
     */
    public static void serialUpload(final String videoPath, String videoName, UpProgressListener progressListener, UpCompleteListener completeListener) {
        // 链接视频已在服务器上，不再上传，其地址即视频地址
        if (videoPath.startsWith("http")) {
            // For a link, completeListener is called at once on the calling thread with true and
            // the JSON {"url": link}. progressListener is never called, and no file is read.
            Map<String, Object> link = new HashMap<>();
            link.put("url", videoPath);
            completeListener.onComplete(true, new JSONObject(link).toString());
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String date = "" + month + day;

        if (videoName == null || "".equals(videoName)) {
            // With no name given, the name becomes the MD5 of the local path followed by the
            // current milliseconds.
            videoName = MD5Util.GetMD5Code(videoPath + System.currentTimeMillis());
        }
        // Unlike formUpload, this key adds a source/ folder and a fixed .mp4 extension, for
        // example /video/<year>/35/14/source/<name>.mp4.
        String saveVideoPath = "/video/" + year + "/" + date + "/" + hour + "/source/" + videoName + ".mp4";
        File file = new File(videoPath);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("bucket", SPACE);  //空间名称
        paramsMap.put("save-key", saveVideoPath);
        paramsMap.put("content-length", file.length());
        JSONArray array = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            object.put("name", "naga");
            object.put("type", "video");
            object.put("avopts","/ct/h264/r/30/sp/auto/f/mp4");    //处理指令，avopts=/ct/格式/r/帧率/sp/分辨率/f/输出视频文件类型
            object.put("return_info", "true");
            // save_as is the same key as save-key, so the processed output is written to the path
            // of the uploaded source.
            object.put("save_as", saveVideoPath);    //处理后的文件保存路径
            object.put("notify_url", "");    //接收处理结果的通知地址
            array.put(object);
        } catch (JSONException e) {
            // If put throws, the array stays empty and the upload still starts, without a
            // processing task.
            e.printStackTrace();
        }
        paramsMap.put("apps", array);
        //开始上传
        UploadEngine.getInstance().formUpload(file, paramsMap, OPERATER, UpYunUtils.md5(PASSWORD), completeListener, progressListener);
    }
}
