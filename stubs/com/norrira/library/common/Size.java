// Stand-in for the Norrira ad library's width/height pair.
package com.norrira.library.common;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
