/*
 * Uploads one or several files by POST and passes the outcome to one HttpCallBackListener given at
 * construction. Each upload runs through a HttpUtil built around this object. HttpUtil parses the
 * reply and calls onSuccess or onFail here, and those two forward to the listener while the other
 * callbacks do nothing. The upload methods without a login flag set it to true.
 */
package com.renritor.yuzu.net;

import android.content.Context;

import com.renritor.yuzu.net.okhttp.callback.HttpCallBackListener;
import com.renritor.yuzu.net.okhttp.callback.HttpUtil;
import com.renritor.yuzu.net.okhttp.callback.OkHttpCallBackListener;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;

import java.io.File;
import java.util.List;

import okhttp3.Response;

public class OkhttpUtilRequest implements OkHttpCallBackListener {

    public HttpUtil mHttpUtil;
    private HttpCallBackListener listener;

    @Override
    public void onSuccess(int requestCode, String result, Response response) {
    }

    @Override
    public void onBefore(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        if (listener != null) {
            listener.success(requestCode, result);
        }
    }

    @Override
    public void onFail(int requestCode, String result, String msg) {
        if (listener != null) {
            listener.fail(requestCode, result, msg);
        }
    }

    @Override
    public void onProgress(int requestCode, long bytesWritten,
                           long currentSize, float progress, long networkSpeed) {
    }

    /**
     * The HttpUtil gets this object as its callback, so its replies come back through onSuccess
     * and onFail above. The listener is fixed for the object's life and may be null, in which case
     * results are dropped.
     */
    public OkhttpUtilRequest(Context context, HttpCallBackListener httpCailBack) {
        mHttpUtil = new HttpUtil(context, this);
        listener = httpCailBack;
    }

    public void uploadImage(int requestCode, String url, File file) {
        uploadImage(requestCode, url, file, true);
    }

    public void uploadImage(int requestCode, String url, List<File> file) {
        uploadImage(requestCode, url, file, true);
    }

    public void uploadImage(int requestCode, String url, File file, boolean login) {
        OkHttpUtils.post(url)
                .setRequestCode(requestCode)
                .params("thefile", file)
                .setLogin(login)
                .execute(mHttpUtil);
    }

    /**
     * A list goes out as the multipart field thefile[], while a single file uses thefile. The
     * result of setRequestCode is cast to PostRequest so that addFileParams can be chained.
     */
    public void uploadImage(int requestCode, String url, List<File> file, boolean login) {
        ((PostRequest) OkHttpUtils.post(url)
                .setRequestCode(requestCode))
                .addFileParams("thefile[]", file)
                .setLogin(login)
                .execute(mHttpUtil);
    }
}
