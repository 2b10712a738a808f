// Stand-in for the Baidu map SDK's icon factory; a path to a missing file gives null, as the code expects.
package com.baidu.mapapi.map;

import java.io.File;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromPath(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return new BitmapDescriptor(path, 0);
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }
}
