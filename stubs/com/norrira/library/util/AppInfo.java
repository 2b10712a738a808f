// Stand-in for the Norrira ad library's host-app info: the app's label.
package com.norrira.library.util;

public class AppInfo {
    public static String getAppName() {
        if (AppContext.context == null) {
            return "";
        }
        return String.valueOf(AppContext.context.getApplicationInfo().loadLabel(AppContext.context.getPackageManager()));
    }
}
