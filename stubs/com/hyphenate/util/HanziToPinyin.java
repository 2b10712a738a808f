/*
 * Stand-in for the IM SDK's HanziToPinyin: splits a text into tokens; a Chinese character (GB2312
 * level 1) gets its pinyin initial as the target, found from its place in the GB2312 order, which
 * sorts those characters by pinyin. Other characters are their own target.
 */
package com.hyphenate.util;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class HanziToPinyin {
    private static final HanziToPinyin instance = new HanziToPinyin();
    private static final Charset GB2312 = Charset.forName("GB2312");
    /** The GB2312 code where each initial's characters begin; the last entry ends level 1. */
    private static final int[] STARTS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062,
            49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290};
    private static final char[] INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

    public static class Token {
        public String source;
        public String target;

        Token(String source, String target) {
            this.source = source;
            this.target = target;
        }
    }

    public static HanziToPinyin getInstance() {
        return instance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        for (int i = 0; i < input.length(); i++) {
            String c = input.substring(i, i + 1);
            if (c.charAt(0) < 0x80) {
                tokens.add(new Token(c, c));
                continue;
            }
            byte[] bytes = c.getBytes(GB2312);
            int code = bytes.length == 2 ? ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff) : -1;
            String initial = null;
            for (int k = 0; k < INITIALS.length; k++) {
                if (code >= STARTS[k] && code < STARTS[k + 1]) {
                    initial = String.valueOf(INITIALS[k]);
                    break;
                }
            }
            tokens.add(initial != null ? new Token(c, initial) : new Token(c, c));
        }
        return tokens;
    }
}
