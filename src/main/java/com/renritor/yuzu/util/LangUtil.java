package com.renritor.yuzu.util;

import java.nio.charset.Charset;

/**
 * First letter of the pinyin of a Chinese character (GB2312 level-1 characters, looked up by
 * their GB2312 code), or of a Latin letter.
 */
public class LangUtil {

    /** The letters that start a pinyin syllable, in order (no I, U, V). */
    public static final char[] firstLetter = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /** GB2312 code of the first level-1 character of each letter in {@link #firstLetter}. */
    private static final int[] areaStart = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    private static final int areaEnd = 0xD7FA;

    /** Upper-case first letter, or '#' when none can be found. */
    public static Character getFirstLetter(char ch) {
        if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
            return Character.toUpperCase(ch);
        }
        try {
            byte[] bytes = String.valueOf(ch).getBytes(Charset.forName("GB2312"));
            if (bytes.length < 2) {
                return '#';
            }
            int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
            if (code < areaStart[0] || code >= areaEnd) {
                return '#';
            }
            for (int i = areaStart.length - 1; i >= 0; i--) {
                if (code >= areaStart[i]) {
                    return firstLetter[i];
                }
            }
        } catch (Exception e) {
            // no GB2312 charset: no letter
        }
        return '#';
    }
}
