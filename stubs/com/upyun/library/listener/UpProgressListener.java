// Stand-in for the UpYun Android SDK (not served): told how many bytes of an upload have been sent.
package com.upyun.library.listener;

public interface UpProgressListener {
    void onRequestProgress(long bytesWrite, long contentLength);
}
