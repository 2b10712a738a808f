package com.renritor.yuzu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: content Uris of files, saving bitmaps, copying; and, per instance, a working
 * folder (Constants.filecache) for pictures prepared before an upload.
 */
public class FileUtils {

    /** content:// Uri of a file through the app's FileProvider. */
    public static Uri getUriWithPath(Context context, File file) {
        return FileProvider.getUriForFile(context, "com.renritor.yuzu.fileProvider", file);
    }

    /** Saves bitmap as PNG (".png" path) or JPEG (any other path). */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The file dir/name, creating dir when missing. */
    public static File makeFilePath(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    public static void copy(File src, File dest) throws IOException {
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    private File folder() {
        File dir = new File(Constants.filecache);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Saves bitmap as JPEG under name in the working folder. */
    public void savaBitmap(String name, Bitmap bitmap) {
        saveBitmapToFile(bitmap, new File(folder(), name).getPath());
    }

    /** Renames a file of the working folder; returns the new path. */
    public String reNameFile(String oldName, String newName) {
        File from = new File(folder(), oldName);
        File to = new File(folder(), newName);
        from.renameTo(to);
        return to.getPath();
    }

    public void deleteFileByPath(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
