/*
 * Turns HTML into trimmed plain text; null gives an empty string.
 */
package com.renritor.yuzu.util;

/**
 * Strips HTML from text.
 */
public class HtmlUtil {

    public static String delHtmlTag(String html) {
        if (html == null) {
            return "";
        }
        // Script and style blocks go first, else tag stripping would keep their code as text.
        String text = html.replaceAll("(?is)<script[^>]*?>.*?</script>", "")
                .replaceAll("(?is)<style[^>]*?>.*?</style>", "")
                .replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ");
        return text.trim();
    }
}
