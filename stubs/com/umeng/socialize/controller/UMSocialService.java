// Stand-in for the Umeng social SDK (4.x) share service. The share board cannot reach any platform here:
// openShare() answers every registered SnsPostListener with a failed status (not 200) on the main thread.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    /** Status handed to listeners when nothing was shared. */
    private static final int STATUS_NOT_SENT = -1;

    private final Config config = new Config();
    private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<>();

    UMSocialService() {
    }

    public static class Config {
        private SHARE_MEDIA first;

        public void removePlatform(SHARE_MEDIA... platforms) {
        }

        public void setPlatformOrder(SHARE_MEDIA... platforms) {
            first = platforms.length > 0 ? platforms[0] : null;
        }

        public UMWXHandler supportWXPlatform(Context context, String appId, String url) {
            return new UMWXHandler();
        }

        public UMWXHandler supportWXCirclePlatform(Context context, String appId, String url) {
            return new UMWXHandler();
        }
    }

    public Config getConfig() {
        return config;
    }

    /**
     * This is ignored here, as are setShareMedia and setShareImage, whereas the Umeng SDK shares
     * this content.
     */
    public void setShareContent(String content) {
    }

    public void setShareMedia(UMImage media) {
    }

    public void setShareImage(UMImage image) {
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void openShare(Activity activity, boolean forceLogin) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SocializeListeners.SnsPostListener l : new ArrayList<>(listeners)) {
                    l.onStart();
                    // The platform is the first one given to setPlatformOrder, or null if none was
                    // given, and the entity is null, whereas the Umeng SDK reports the platform
                    // the user picked.
                    l.onComplete(config.first, STATUS_NOT_SENT, null);
                }
            }
        });
    }
}
