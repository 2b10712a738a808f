package com.renritor.yuzu;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The phone's media store (authority "media"): three pictures and a video in its DCIM folder, each a copy of the
 * placeholder picture stubs/media/photo.png (nothing here decodes video: the stand-in player plays nothing, and a
 * video's cover frame is read from its file as a picture; its length, size and frames are given to
 * MediaMetadataRetriever). Images answer MediaStore.Images queries, the video MediaStore.Video ones.
 */
public class PhoneMedia extends ContentProvider {
    /** The placeholder picture, also what the phone's camera takes. */
    public static final File PHOTO = new File("stubs/media/photo.png");
    /** The video's length in milliseconds. */
    private static final long DURATION = 10000L;
    private static final List<File> images = new ArrayList<>();
    private static final List<File> videos = new ArrayList<>();

    /** Puts three pictures and the video on the phone and installs the media store. */
    public static void install() throws IOException {
        // the shared storage holds the public folders (DCIM, Pictures) and the apps' external files, as on a phone
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        images.clear();
        videos.clear();
        for (int i = 1; i <= 3; i++) {
            images.add(copy(PHOTO, new File(dir, "IMG_000" + i + ".png")));
        }
        videos.add(copy(PHOTO, new File(dir, "VID_0001.mp4")));
        String video = videos.get(0).getPath();
        // what the phone's media framework reads of the video: its length and size, and a frame at each of the 100
        // steps a cover is chosen at (VideoThumbManager), all the placeholder picture
        Bitmap frame = BitmapFactory.decodeFile(PHOTO.getPath());
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(DURATION));
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(frame.getWidth()));
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(frame.getHeight()));
        for (int i = 0; i <= 99; i++) {
            ShadowMediaMetadataRetriever.addFrame(video, DURATION * 1000 / 99 * i, frame);
        }
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
    }

    private static File copy(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        boolean video = uri.getPath().contains("/video/");
        List<File> files = video ? videos : uri.getPath().contains("/images/") ? images : new ArrayList<>();
        if (!granted(video ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_MEDIA_IMAGES)
                && !granted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            files = new ArrayList<>(); // an app without the read permission sees none of the phone's media
        }
        String[] columns = projection != null ? projection : new String[]{"_id", "_data", "_display_name", "mime_type"};
        MatrixCursor c = new MatrixCursor(columns);
        String id = uri.getLastPathSegment();
        for (int i = files.size() - 1; i >= 0; i--) {
            File f = files.get(i);
            if (id.matches("\\d+") && !id.equals(String.valueOf(i + 1))) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int k = 0; k < columns.length; k++) {
                switch (columns[k]) {
                    case "_id": row[k] = i + 1; break;
                    case "_data": row[k] = f.getPath(); break;
                    case "_display_name": row[k] = f.getName(); break;
                    case "mime_type": row[k] = video ? "video/mp4" : "image/png"; break;
                    case "_size": row[k] = f.length(); break;
                    case "date_added": case "date_modified": row[k] = f.lastModified() / 1000; break;
                    case "datetaken": row[k] = f.lastModified(); break;
                    case "duration": row[k] = DURATION; break;
                    default: row[k] = null;
                }
            }
            c.addRow(row);
        }
        return c;
    }

    private boolean granted(String permission) {
        return getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        Cursor c = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (!c.moveToFirst()) {
            throw new java.io.FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
