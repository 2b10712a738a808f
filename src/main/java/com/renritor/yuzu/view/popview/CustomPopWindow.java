/*
 * Wraps a focusable PopupWindow whose content view and size come from PopupWindowBuilder, and can
 * dim the host Activity's window. The object registers itself as the dismiss listener, so any
 * close, by an outside touch or otherwise, runs onDismiss and restores full window alpha. Callers
 * show it with showAtLocation and call showBackgroundDark to dim.
 */
package com.renritor.yuzu.view.popview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Pop-up window built with PopupWindowBuilder. With the background dark option the screen behind
 * is dimmed while the pop-up shows.
 */
public class CustomPopWindow implements PopupWindow.OnDismissListener {

	private final Context context;
	private final PopupWindow popupWindow;
	private final boolean backgroundDark;

	private CustomPopWindow(PopupWindowBuilder builder) {
		this.context = builder.context;
		this.backgroundDark = builder.backgroundDark;
		popupWindow = new PopupWindow(builder.view, builder.width, builder.height, true);
		// A transparent background drawable together with setOutsideTouchable lets a touch outside
		// the pop-up close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(this);
	}

	/**
	 * Dims the screen behind, if the builder enabled it.
	 */
	public void showBackgroundDark() {
		// Alpha 0.5 halves the brightness of the window behind; with dimming off it writes 1,
		// leaving the window as it was.
		setBackgroundAlpha(backgroundDark ? 0.5f : 1f);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Closes the pop-up and undims the screen.
	 */
	@Override
	public void onDismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		setBackgroundAlpha(1f);
	}

	private void setBackgroundAlpha(float alpha) {
		// Only an Activity context has a window to dim; any other context leaves alpha untouched.
		if (context instanceof Activity) {
			WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
			params.alpha = alpha;
			((Activity) context).getWindow().setAttributes(params);
		}
	}

	public static class PopupWindowBuilder {
		private final Context context;
		private View view;
		private boolean backgroundDark;
		private int width;
		private int height;

		public PopupWindowBuilder(Context context) {
			this.context = context;
		}

		public PopupWindowBuilder setView(View view) {
			this.view = view;
			return this;
		}

		public PopupWindowBuilder enableBackgroundDark(boolean dark) {
			this.backgroundDark = dark;
			return this;
		}

		public PopupWindowBuilder size(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public CustomPopWindow create() {
			return new CustomPopWindow(this);
		}
	}
}
