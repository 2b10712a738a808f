// Stand-in for the Norrira ad library's text comparison: does a view's text show the ad's text?
package com.norrira.library.util;

public class TextMatcher {
    public static boolean matches(CharSequence shown, CharSequence expected) {
        if (shown == null || expected == null || expected.length() == 0) {
            return false;
        }
        return shown.toString().trim().equals(expected.toString().trim());
    }
}
