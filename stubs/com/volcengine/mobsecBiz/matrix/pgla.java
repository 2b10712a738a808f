// Stand-in for a security SDK's hidden-string accessor used by zip.archive.ZipFileReader. It decodes
// nothing: it hands back the string argument unchanged.
package com.volcengine.mobsecBiz.matrix;

public class pgla {
    public static Object a(int kind, int index, long key, String text, byte[] data) {
        return text;
    }
}
