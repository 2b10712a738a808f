package com.renritor.yuzu.util;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Video upload in two steps: videoUploadInit asks the video service (ShareKeyUtils.videoUploadUrl)
 * for a video id and an upload address ({data: {video_id, upload_url}}), videoUpload sends the
 * file there. Both return the service's answer text ("" on failure).
 */
public class LetvCloudV1 {

    /** Answer format asked of the service. */
    public String format = "json";

    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(300, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    public String videoUploadInit(String fileName) {
        RequestBody body = new FormBody.Builder().add("video_name", fileName).add("format", format).build();
        return execute(new Request.Builder().url(ShareKeyUtils.videoUploadUrl).post(body).build());
    }

    public String videoUpload(String path, String uploadUrl) {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("video_file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        return execute(new Request.Builder().url(uploadUrl).post(body).build());
    }

    private String execute(Request request) {
        try {
            Response response = client.newCall(request).execute();
            return response.body() == null ? "" : response.body().string();
        } catch (Exception e) {
            LogE.e("LetvCloudV1", "upload failed: " + e);
            return "";
        }
    }
}
