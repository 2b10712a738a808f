package com.easemob.chatuidemo.video.util;

import android.hardware.Camera;

import java.util.Comparator;
import java.util.List;

/**
 * Camera preview sizes for video recording.
 */
public class Utils {

	public static List<Camera.Size> getResolutionList(Camera camera) {
		return camera.getParameters().getSupportedPreviewSizes();
	}

	/**
	 * Orders sizes from the smallest to the largest: by height, then by width.
	 */
	public static class ResolutionComparator implements Comparator<Camera.Size> {
		@Override
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			if (lhs.height != rhs.height) {
				return lhs.height - rhs.height;
			}
			return lhs.width - rhs.width;
		}
	}
}
