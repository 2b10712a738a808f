/*
 * Sends one local file, with its bucket and key, as a multipart form POST to the endpoint and
 * turns the reply body into a JSONObject. No failure escapes as an exception: a missing file, a
 * network error or a reply that isn't JSON all yield an object with ok set to -1.
 */
package com.renritor.yuzu.request;

import com.renritor.yuzu.util.LogE;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one local file to the upload service (YZApplication.oss, see ShareKeyUtils.uploadUrl)
 * under a bucket and key. The answer is the service's JSON {ok, src, width, height}; on failure
 * {ok: -1}.
 */
public class PutObjectSamples {

    private final String endpoint;
    private final String bucket;
    private final String key;
    private final String localPath;

    public PutObjectSamples(String endpoint, String bucket, String key, String localPath) {
        this.endpoint = endpoint;
        this.bucket = bucket;
        this.key = key;
        this.localPath = localPath;
    }

    /**
     * OkHttp's execute blocks until the reply arrives, so call this from a worker thread. A fresh
     * client with its own timeouts is built for each upload.
     */
    public JSONObject putObjectFromLocalFile() {
        try {
            File file = new File(localPath);
            // The file part is sent as raw octet-stream under the file's own name, next to the
            // bucket and key fields.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("bucket", bucket)
                    .addFormDataPart("key", key)
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
            Response response = client.newCall(new Request.Builder().url(endpoint).post(body).build()).execute();
            String text = response.body().string();
            return new JSONObject(text);
        } catch (Exception e) {
            if (LogE.isLog) {
                LogE.e("PutObjectSamples", "upload failed: " + e);
            }
            // JSONObject.put declares a checked exception, hence the inner try.
            JSONObject failed = new JSONObject();
            try {
                failed.put("ok", -1);
            } catch (Exception ignored) {
            }
            return failed;
        }
    }
}
