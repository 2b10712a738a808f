/*
 * Scans the device's external video media store and caches every video, grouping them by parent
 * directory into folder entries with a count and comma-joined preview paths. A lazily created
 * shared instance keeps both lists, so getVideoFileList must run before getVideoListByDir, which
 * filters the cached videos by directory, with "All" meaning the whole list. After a scan an "All"
 * entry is placed first among the folders.
 */
package com.renritor.yuzu.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;

import com.renritor.yuzu.upload.video.bean.FileItem;
import com.renritor.yuzu.upload.video.bean.VideoInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FileManager {

	private static FileManager mInstance;
	public List<FileItem> folders = new ArrayList<FileItem>();
	public ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();

	public static FileManager getInstance() {
		if (mInstance == null) {

			synchronized (FileManager.class) {
				if (mInstance == null) {
					mInstance = new FileManager();
				}
			}
		}
		return mInstance;
	}

	public ArrayList<VideoInfo> getVideoFileList(Context context) {
		// Once any video is cached the media store is not queried again, and callers receive this
		// same shared list.
		if (videoInfos != null && videoInfos.size() > 0) {
			return videoInfos;
		}


		Cursor cursor = null;
		try {
			Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

			List<String> preDirs = new ArrayList<String>();

			cursor = context.getContentResolver().query(mImageUri,
					new String[] { Media.DATA, Media.DURATION, Media.DISPLAY_NAME, Media.DATE_ADDED}, null, null, null);

			if (cursor == null)
				return null;
			if (folders != null) {
				folders.clear();
			}
			while (cursor.moveToNext()) {

				String path = cursor.getString(cursor
						.getColumnIndex(Media.DATA));
				String name = cursor.getString(cursor
						.getColumnIndex(Media.DISPLAY_NAME));
				String time = cursor.getString(cursor
						.getColumnIndex(Media.DATE_ADDED));
				long duration = cursor.getLong(cursor
						.getColumnIndex(Media.DURATION));
				VideoInfo videoInfo=new VideoInfo();
				videoInfo.setPath(path);
				videoInfo.setDuration(duration);
				videoInfo.setName(name);

				// A path with no parent keeps the video but gives it no directory, so it is listed
				// only under "All".
				File parent = new File(path).getParentFile();
				if (null == parent) {
					videoInfos.add(videoInfo);
					continue;
				}

				videoInfo.setDir(parent.getAbsolutePath());
				videoInfos.add(videoInfo);
				String dirPath = parent.getAbsolutePath();

				// 已记录的目录最多保留4个预览路径
				if (preDirs.contains(dirPath)) {
					for (FileItem folder : folders) {
						if (folder.getDir().equals(dirPath)) {
							String preImages = folder.getPreFourImgPath();
							int count = preImages.split(",").length;
							if (count >= 4) {
								break;
							}
							folder.setPreFourImgPath(preImages + path + ",");
						}
					}
					continue;
				} else {
					preDirs.add(dirPath);
				}

				FileItem folder = new FileItem();
				folder.setDir(dirPath);

				folder.setPreFourImgPath(path + ",");

				// If the directory cannot be listed, its path is already in preDirs, so later
				// videos from it find no folder and it never gets an entry.
				if (parent.list() == null) {
					continue;
				}

				// Counts .mp4 files on disk in the directory, matched case-sensitively, so the
				// count can differ from the number of media store rows.
				int picSize = parent.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						if (filename.endsWith(".mp4")) {
							return true;
						}
						return false;
					}
				}).length;
				folder.setCount(picSize);
				folders.add(folder);

			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}

			// Runs after every scan, even after an exception, so any videos gathered still get the
			// "All" folder.
			if (null != videoInfos && videoInfos.size() > 0) {

				FileItem folder = new FileItem();
				folder.setDir("All");

				folder.setPreFourImgPath(videoInfos.get(0).getPath() + ",");
				folder.setCount(videoInfos.size());

				folders.add(0, folder);
			}

		}
		return videoInfos;

	}

	public List<VideoInfo> getVideoListByDir(String dir) {
		if (dir == null)
			return null;

		if ("All".equals(dir)) {
			return videoInfos;
		}
		ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
		if (null != videoInfos && videoInfos.size() > 0) {
			for (VideoInfo videoInfo : videoInfos) {

				if (dir.equals(videoInfo.getDir())) {
					list.add(videoInfo);
				}
			}

		}

		return list;
	}

	class FileComparator implements Comparator<File> {
		@Override
		public int compare(File lhs, File rhs) {
			// Orders files newest first by last-modified time.
			if (lhs.lastModified() < rhs.lastModified()) {
				return 1;
			} else if (lhs.lastModified() == rhs.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	public static boolean isPicFile(String filename) {
		boolean flag = false;
		// Lowercasing first makes "CLIP.MP4" match.
		filename = filename.toLowerCase();
		if (filename.endsWith(".mp4")||filename.endsWith(".mkv")||filename.endsWith(".avi")
			) {
			flag = true;
		}
		return flag;
	}
}
