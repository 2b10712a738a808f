/*
 * Handles a URL with the custom app scheme by extracting its last path segment and query
 * parameters. It may finish the calling Activity when closePreWindow is "1" and the app is not in
 * the foreground.
 */
package com.renritor.yuzu.webutil;

import android.app.Activity;
import android.content.Context;

import com.renritor.yuzu.util.AppUtil;

import java.util.Map;

public class AiyukeStartActionUtil {

    public static void openWindow(Context context, String url) {
        if (!AiyukeUrlUtil.isAiyukeUrl(url)) {
            return;
        }
        // A null result means the part before '?' could not be extracted or had no '/' segments,
        // so nothing is done.
        String contentString = AiyukeUrlUtil.getContent(url);
        if (contentString == null) {
            return;
        }
        Map<String, String> mapParams = AiyukeUrlUtil.getUrlParams(url);
        boolean appInForeground = AppUtil.isAppOnForeground(context);
        if ("videoNative".equals(contentString)) {
        }
        String closePreWindow = mapParams.get("closePreWindow");
        if (!AppUtil.isEmpty(closePreWindow)) {
            // Here the context is cast to Activity, so callers must pass an Activity whenever this
            // branch can run.
            if (closePreWindow.equals("1") && !appInForeground) {
                ((Activity) context).finish();
            }
        }
    }

}
