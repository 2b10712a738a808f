/*
 * Holds the name of a custom permission as a string constant for other code to reference.
 */
package com.renritor.yuzu;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN="com.renritor.yuzu.openadsdk.permission.TT_PANGOLIN";
    }
}
