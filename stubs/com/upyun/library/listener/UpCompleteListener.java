// Stand-in for the UpYun Android SDK (not served): told how an upload ended; result is the server's reply.
package com.upyun.library.listener;

public interface UpCompleteListener {
    void onComplete(boolean isSuccess, String result);
}
