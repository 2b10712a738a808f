package com.renritor.yuzu.util;

/**
 * Sort letter of a name: the upper-case first letter of its first character's pinyin, or "#".
 */
public class PinYinUtil {

    public static String getSortLetter(String name) {
        if (name == null || name.trim().length() == 0) {
            return "#";
        }
        char c = LangUtil.getFirstLetter(name.trim().charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        return "#";
    }
}
