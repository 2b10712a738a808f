/*
 * Sends the app's HTTP requests through OkHttp or HttpURLConnection and turns the replies into
 * bytes or JSONObjects. rpc posts bytes that are already encoded, as application/octet-stream, to
 * Constants.webUrl or a given URL. It returns the raw reply, or a BSON error encrypted through
 * MNativeRequest when the call throws or the body is empty, so callers decode both cases the same
 * way. The string-based requestServer builds a GET or a form POST from "k=v&k=v" text, adds
 * headers and a cookie, and returns JSON with any Set-Cookie value attached. The remaining methods
 * cover file uploads, a plain GET returning JSON, and a raw JSON POST.
 */
package com.renritor.yuzu.request;

import android.text.TextUtils;

import com.renritor.yuzu.application.YZApplication;
import com.renritor.yuzu.util.AiYuKeUtils;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MD5Util;
import com.renritor.yuzu.util.ShareKeyUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.json.JSONObject;

public class RequestSeverHelper {

    /**
     * Connect timeout in milliseconds (40 seconds), applied by httpPostParams.
     */
    private static int conntimeout = 40000;
    private static int readtimeout = 40000;
    public static byte[] rpc(byte[] jsonbyte) {
       return rpc(jsonbyte,Constants.webUrl);
    }

    public static byte[] rpc(byte[] jsonbyte,String webUrl) {
        try {
            OkHttpClient okHttpClient = getOkHttpClient();
            RequestBody requestBody = getRequestBody(jsonbyte);
            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(webUrl).build();
            // execute() blocks until the reply arrives, so the call has to run off Android's main
            // thread.
            Response response = okHttpClient.newCall(request).execute();

            // 获取服务器返回的数据
            ByteArrayOutputStream outByteArray = new ByteArrayOutputStream();
            InputStream input = response.body().byteStream();

            //定义缓存数组
            byte[] data = new byte[2048];

            int length = -1;
            // Copies the body in chunks of up to 2048 bytes until read returns -1, then replaces
            // data with the collected bytes.
            while((length = input.read(data))!=-1){
                outByteArray.write(data,0,length);
            }
            outByteArray.close();
            input.close();

            data = outByteArray.toByteArray();
            //长度为零为服务端异常或者没有数据
            if(data.length>0){
                return data;
            }
        } catch (Exception e) {
        }
        // Reached when the call throws or the body is empty. The error object is BSON-encoded and
        // then encrypted, so the caller decodes it exactly like a server reply.
        BasicBSONObject bsonObject = new BasicBSONObject();
        bsonObject.put("ok" , -1);
        bsonObject.put("error" , "网络异常，无法获取数据！");

        return MNativeRequest.encodeData(BSON.encode(bsonObject));
    }

    /**
     * Builds a new client on every call, with a 120s connect timeout, a 10s write timeout and a
     * 20s read timeout. These OkHttp timeouts are separate from the millisecond fields above.
     */
    private static OkHttpClient getOkHttpClient(){
        return new OkHttpClient.Builder()
                .connectTimeout(120L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Writes postData exactly as given. contentLength is not overridden, so OkHttp treats the
     * length as unknown (-1).
     */
    public static RequestBody getRequestBody(final byte[] postData) {
        RequestBody requestBody = new RequestBody() {

            @Override
            public MediaType contentType() {

                return MediaType.parse("application/octet-stream");
            }


            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(postData);
            }

        };
        return requestBody;

    }

    public static byte[] requestServer(byte[] json) {
        return rpc(json);
    }

    public static byte[] requestServer(byte[] json,String url) {
        return rpc(json,url);
    }

    //用于本地自定义请求
    public static final int POST_ARGS_GETS = 0;
    /**
     * Only POST_ARGS_POST builds a body. Any other mode value, including POST_ARGS_GETS, sends a
     * GET.
     */
    public static final int POST_ARGS_POST = 1;
    /**
     * Any failure gives a JSON object with type "err", the exception text under "ee", and a
     * message under "msg". A null response from requestServerResponse also ends there, because
     * reading its headers throws.
     */
    public static JSONObject requestServer(String requestUrl, int postArgsMode,
                                           boolean isLogin, String args, String headParams , String cookie) {
        JSONObject result = null;
        try {

            Response response = requestServerResponse(requestUrl,postArgsMode,isLogin,args,headParams,cookie);

            Headers headers = response.headers();
            String set_cookie = "";
            if (headers != null) {
                // OkHttp's Headers.get returns the last Set-Cookie value when the reply has
                // several. That value is added under the "AiYuKe_Cookie" key.
                set_cookie = headers.get("Set-Cookie");
            }

            String rest = response.body().string();
            result = new JSONObject(rest);
            if(!TextUtils.isEmpty(set_cookie)){
                result.put("AiYuKe_Cookie", set_cookie);
            }


        } catch (Exception e) {
            try {
                result = new JSONObject();
                result.put("type","err");
                result.put("ee",e.toString());
                result.put("msg","读取失败,请检查网络链接！");
            } catch (Exception e1) {

            }
        }
        return result;
    }

    /**
     * Returns null when building or executing the request throws. Otherwise it returns the live
     * Response, and the caller must read or close its body.
     */
    public static Response requestServerResponse(String requestUrl, int postArgsMode,
                                           boolean isLogin, String args, String headParams , String cookie) {
        Response response = null;
        try {
            OkHttpClient okHttpClient = getOkHttpClient();
            Request.Builder request = new Request.Builder();
            RequestBody requestBody = null;

            switch (postArgsMode) {
                case POST_ARGS_POST: {
                    requestBody = parsesParamsToBody(args, isLogin);
                    break;
                }
            }

            parsesHeadParams(headParams,request,cookie);
            Request req = null;
            // In POST mode with empty args, parsesParamsToBody returns null, so this branch sends
            // a GET instead.
            if (requestBody != null) {
                req = request.post(requestBody).url(requestUrl).build();
            } else {
                req = request.url(requestUrl).build();
            }
            response = okHttpClient.newCall(req).execute();


        } catch (Exception e) {

        }
        return response;
    }

    /**
     * For example, "a=1&b=2" adds the headers a:1 and b:2. A pair that splits into anything other
     * than two parts, such as "t=x=y", is skipped. A non-empty cookie is sent as a "cookie"
     * header.
     */
    private static void parsesHeadParams(String headParams, Request.Builder request,String cookie) {
        if(!TextUtils.isEmpty(headParams)&&request != null){
            String[] arrayParams = headParams.split("&");
            for(String args:arrayParams){
                String[] kv = args.split("=");
                if(kv.length==2) {
                    request.addHeader(kv[0],kv[1]);
                }
            }
        }
        if(!TextUtils.isEmpty(cookie)){
            request.addHeader("cookie",cookie);
        }
    }

    /**
     * For example, "name=Tom&age=&x" gives a form with only name=Tom. "age=" splits to one part
     * because split drops trailing empty strings, and "x" has no '='. With isLogin set, the stored
     * token is added under ShareKeyUtils.aiyuke_token_key, but only when args are non-empty.
     */
    private static RequestBody parsesParamsToBody(String args,boolean isLogin) {
        RequestBody body = null;
        if (!TextUtils.isEmpty(args)) {
            FormBody.Builder formbody = new FormBody.Builder();
            String[] arrayParams = args.split("&");
            for (String str : arrayParams) {
                String[] kv = str.split("=");
                int kvLength = kv.length;
                if (kvLength == 2) {
                    if (!TextUtils.isEmpty(kv[1])) {
                        formbody.add(kv[0], kvLength > 1 ? kv[1] : "");
                    }
                }
            }

            if (isLogin) {
                //拼接身份id
                Object idobj = AiYuKeUtils.getAiYuKeAttribute(ShareKeyUtils.aiyuke_token_key);
                if (idobj != null && !TextUtils.isEmpty(idobj.toString())) {
                    formbody.add(ShareKeyUtils.aiyuke_token_key, idobj.toString());
                }
            }

            body = formbody.build();
        }
        return body;

    }

    //oss 上传图片
    public static JSONObject aliOSSUpload(String imgUrl) {
        // A null or blank path returns an empty JSONObject without uploading anything.
        if (imgUrl != null && imgUrl.trim().length() >= 1) {
            String bucketName = "chuizi";
            // The object key is the MD5 of the text after the last '/'. For example,
            // "/sdcard/a/b.jpg" is keyed by the MD5 of "b.jpg", so files with the same name map to
            // the same key.
            String objectKey = MD5Util.GetMD5Code(imgUrl.substring(imgUrl.lastIndexOf("/") + 1));
            PutObjectSamples put = new PutObjectSamples(YZApplication.oss, bucketName, objectKey, imgUrl);
            return put.putObjectFromLocalFile();
        }
        else{
            return new JSONObject();
        }
    }
    /**
     * Uses the caller's objectKey as given. Unlike the one-argument form, it does not check the
     * path first.
     */
    public static JSONObject aliOSSUpload(String objectKey, String imgUrl) {

        String bucketName = "chuizi";

        PutObjectSamples put = new PutObjectSamples(YZApplication.oss, bucketName, objectKey, imgUrl);

        return put.putObjectFromLocalFile();
    }

    /**
     * Sends a GET and returns the body parsed as JSON. It returns null when the call throws or the
     * body is not a JSON object.
     */
    public static JSONObject kudiQuery(String url) {

        JSONObject result = null;

        try {
            OkHttpClient okHttpClient = getOkHttpClient();
            Request request = new Request.Builder()
                    .url(url).build();
            Response response = okHttpClient.newCall(request).execute();

            String rest = response.body().string();
            result = new JSONObject(rest);

        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Posts the Json string as UTF-8 text and parses the reply. It returns null on any connection,
     * write or parse failure.
     */
    public static JSONObject httpPostParams(String urlPath, String Json) {

        URL url = null;
        HttpURLConnection conn = null;
        JSONObject jsonObject = null;
        try {
            url = new URL(urlPath);

            conn = (HttpURLConnection) url.openConnection();
            //设置链接超时事件
            conn.setConnectTimeout(conntimeout);
            // 设置不用缓存
            conn.setUseCaches(false);
            // 设置允许输出
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 设置传输的方法
            conn.setRequestMethod("POST");
            // 设置header
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
            writer.write(Json);// 写入要POST的内容
            writer.flush();
            writer.close();

            StringBuffer readText = new StringBuffer();
            BufferedReader reader = null;
            try {
                // The reply is read with the platform's default charset. readLine strips line
                // breaks, so the lines are joined without separators before parsing.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String str = null;
                while ((str = reader.readLine()) != null) {
                    readText.append(str);
                }
                jsonObject = new JSONObject(readText.toString());
            } catch (Exception e) {

            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e2) {
                    }
                }
            }
        } catch (Exception e) {

        }
        return jsonObject;
    }
}
