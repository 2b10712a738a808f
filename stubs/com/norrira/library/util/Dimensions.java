// Stand-in for the Norrira ad library's global ad size.
package com.norrira.library.util;

public class Dimensions {
    public static class Size {
        public static int width;
        public static int height;
    }
}
