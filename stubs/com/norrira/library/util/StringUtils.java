// Stand-in for the Norrira ad library's string helper.
package com.norrira.library.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
