// Stand-in for the Norrira ad library's configured ad size: a width/height pair (common.Size), which the
// ad views take.
package com.norrira.library.config;

import com.norrira.library.common.Size;

public class AdSize extends Size {
    public AdSize(int width, int height) {
        super(width, height);
    }
}
