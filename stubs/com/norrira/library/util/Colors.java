// Stand-in for the Norrira ad library's colour palette.
package com.norrira.library.util;

import android.graphics.Color;

public class Colors {
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    public static int accentColor() {
        return 0xFF2196F3;
    }

    public static int closeLabel() {
        return 0x99000000;
    }

    public static int defaultTint() {
        return 0x99000000;
    }

    public static int labelBackground() {
        return 0x66000000;
    }

    public static int progress() {
        return 0xFFFF9800;
    }

    public static int progressTrack() {
        return 0x33FFFFFF;
    }

    public static int progressStart() {
        return 0xFFFFC107;
    }

    public static int progressEnd() {
        return 0xFFFF5722;
    }
}
