/*
 * Static string helpers that split a URL by hand. The page is the part before '?', the content is
 * its last '/' segment, and the parameters come from the text after '?'.
 */
package com.renritor.yuzu.webutil;

import java.util.HashMap;
import java.util.Map;

public class AiyukeUrlUtil {

    /**
     * Returns the text before the first '?', or the whole string if there is no '?'. A string
     * ending in a lone '?' such as "abc?" returns null, because split drops the trailing empty
     * piece and leaves one element.
     */
    public static String getUrlPage(String urlPage) {
        if (urlPage == null) {
            return null;
        }
        if (urlPage.contains("?")) {
            String[] argsUrlPage = urlPage.split("[?]");
            if (urlPage.length() > 0 && argsUrlPage.length > 1) {
                return argsUrlPage[0] != null ? argsUrlPage[0] : null;
            }
        } else {
            return urlPage;
        }
        return null;
    }

    public static String getContent(String urlPage) {
        String url = getUrlPage(urlPage);
        if (url == null) {
            return null;
        }
        String[] argsUrlPage = url.split("[/]");
        return url.length() > 1 && argsUrlPage.length > 1 ? ((argsUrlPage[1] != null) ? argsUrlPage[argsUrlPage.length - 1] : null) : null;
    }

    /**
     * Returns the text between the first and second '?', so "a?x=1?y=2" gives "x=1". urlPage must
     * not be null.
     */
    private static String TruncateUrlPage(String urlPage) {
        String[] argsUrlPage = urlPage.split("[?]");
        return urlPage.length() > 1 && argsUrlPage.length > 1 ? (argsUrlPage[1] != null ? argsUrlPage[1] : null) : null;
    }

    public static Map<String, String> getUrlParams(String urlPage) {
        Map<String, String> urlParams = new HashMap<String, String>();
        String url = TruncateUrlPage(urlPage);
        if (url == null) {
            return urlParams;
        }
        // Values are not URL-decoded. A later duplicate key overwrites the earlier one. In "a=1=2"
        // only "1" is kept, because anything after a second '=' is dropped.
        String[] params = url.split("[&]");
        for (String param : params) {
            String[] p = param.split("[=]");
            if (p.length > 1) {
                urlParams.put(p[0], p[1]);
            } else {
                // A bare key such as "flag" or "a=" maps to "". Empty pieces from "&&" are
                // skipped.
                if (!p[0].isEmpty())
                    urlParams.put(p[0], "");
            }
        }
        return urlParams;
    }

    public static boolean isAiyukeUrl(String urlPage) {
        if (urlPage == null) {
            return false;
        }
        // The prefix match is case-sensitive.
        if (urlPage.startsWith("exampleapp://")) {
            return true;
        }
        return false;
    }
}
