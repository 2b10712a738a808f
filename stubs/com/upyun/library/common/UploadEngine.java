// Stand-in for the UpYun Android SDK (not served): instead of the UpYun cloud, the file's bytes are
// POSTed to the app's own server at <yuzu.server>/upload?name=<file name> (yuzu.server is a system
// property, default http://127.0.0.1:18080). The reply (JSON {"url": ...}) is handed to the
// complete listener; progress and completion are reported on the main thread.
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadEngine {
    private static final UploadEngine INSTANCE = new UploadEngine();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UploadEngine() {
    }

    public static UploadEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Uploads file. params, operator and password belong to the UpYun form protocol and are not
     * sent to the app's server.
     */
    public void formUpload(final File file, Map<String, Object> params, String operator, String password,
                           final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        executor.execute(() -> {
            boolean success = false;
            String result;
            try {
                String base = System.getProperty("yuzu.server", "http://127.0.0.1:18080").replaceAll("/+$", "");
                // Only the file name is sent, and any save-key in params goes unused, whereas
                // UpYun stores the file under that key in its own bucket.
                URL url = new URL(base + "/upload?name=" + URLEncoder.encode(file.getName(), "UTF-8"));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    final long length = file.length();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(60000);
                    conn.setFixedLengthStreamingMode(length);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                        byte[] buffer = new byte[16 * 1024];
                        long sent = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            sent += n;
                            if (progressListener != null) {
                                final long done = sent;
                                mainHandler.post(() -> progressListener.onRequestProgress(done, length));
                            }
                        }
                    }
                    int code = conn.getResponseCode();
                    success = code >= 200 && code < 300;
                    InputStream body = success ? conn.getInputStream() : conn.getErrorStream();
                    result = body == null ? "HTTP " + code : read(body);
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                result = e.toString();
            }
            final boolean ok = success;
            final String reply = result;
            if (completeListener != null) {
                mainHandler.post(() -> completeListener.onComplete(ok, reply));
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream body = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = body.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
