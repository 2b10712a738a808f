// Stand-in for the Norrira ad library's defaults: the banner ad size.
package com.norrira.library.util;

import com.norrira.library.config.AdSize;

public class Defaults {
    public static final AdSize adSize = new AdSize(320, 50);
}
