/*
 * Stacks both menus and the content in one FrameLayout and shows one of them at a time by shifting
 * views with translationX, without a new layout. Most setters only store a value. setBehindOffset,
 * show and a size change recompute every position in layoutState. While a menu is shown, the
 * container keeps touches that land on the shifted content, and lifting the finger returns to the
 * content.
 */
package com.renritor.yuzu.slide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Sliding menu container: a left menu and a right (secondary) menu lie behind the content, and the
 * content slides aside to show one of them, leaving the behind offset of it in view.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/**
	 * Children are added menus first, then content, then shadows, so the content draws over the
	 * menus and the shadows over the content's edge.
	 */
	private final FrameLayout menu, secondaryMenu, content;
	private final View shadow, secondaryShadow;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private boolean fadeEnabled;
	private float behindScrollScale;
	/** 0 content, 1 menu, 2 secondary menu */
	private int shown = 0;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		secondaryMenu = new FrameLayout(context);
		content = new FrameLayout(context);
		shadow = new View(context);
		secondaryShadow = new View(context);
		addView(menu);
		addView(secondaryMenu);
		addView(content);
		// Shadows start zero wide; setShadowWidth later sets their width through these layout
		// params.
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(secondaryShadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		layoutState();
	}

	public void setMenu(View v) {
		menu.removeAllViews();
		menu.addView(v);
	}

	public void setContent(View v) {
		content.removeAllViews();
		content.addView(v);
	}

	public void setSecondaryMenu(int res) {
		secondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, secondaryMenu, true);
	}

	/** LEFT, RIGHT or LEFT_RIGHT: which menus may be shown. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidth(int shadowWidth) {
		this.shadowWidth = shadowWidth;
		shadow.getLayoutParams().width = shadowWidth;
		secondaryShadow.getLayoutParams().width = shadowWidth;
		requestLayout();
	}

	public void setShadowDrawable(int res) {
		shadow.setBackgroundResource(res);
	}

	public void setSecondaryShadowDrawable(int res) {
		secondaryShadow.setBackgroundResource(res);
	}

	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		layoutState();
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
	}

	/** How far the menu moves along with the content, as a part of the content's move. */
	public void setBehindScrollScale(float behindScrollScale) {
		this.behindScrollScale = behindScrollScale;
	}

	public void showMenu() {
		if (mode != RIGHT) show(1);
	}

	public void showSecondaryMenu() {
		if (mode != LEFT) show(2);
	}

	public void showContent() {
		show(0);
	}

	public void showContent(boolean animate) {
		show(0);
	}

	/**
	 * From the content, toggle opens only the left menu, and only when mode allows it; from either
	 * menu it returns to the content.
	 */
	public void toggle() {
		if (shown == 0) showMenu(); else showContent();
	}

	private void show(int which) {
		shown = which;
		layoutState();
	}

	private void layoutState() {
		// Example: width 1080 and behindOffset 200 give open 880. The left menu moves the content
		// to x 880 and its shadow to 880 minus shadowWidth. The right menu moves the content to
		// -880 and its shadow to 1080 - 880 = 200, the content's right edge. Before the first
		// layout the width is 0, so every offset is 0.
		int open = Math.max(getWidth() - behindOffset, 0);
		float x = shown == 1 ? open : shown == 2 ? -open : 0;
		content.setTranslationX(x);
		menu.setVisibility(shown == 1 ? VISIBLE : INVISIBLE);
		secondaryMenu.setVisibility(shown == 2 ? VISIBLE : INVISIBLE);
		// the menus move a part of the content's way, fading in from fadeDegree
		float rest = open * behindScrollScale;
		menu.setTranslationX(shown == 1 ? 0 : -rest);
		secondaryMenu.setTranslationX(shown == 2 ? 0 : rest);
		float alpha = fadeEnabled && shown == 0 ? 1 - fadeDegree : 1;
		menu.setAlpha(alpha);
		secondaryMenu.setAlpha(alpha);
		shadow.setVisibility(shown == 1 ? VISIBLE : GONE);
		shadow.setTranslationX(x - shadowWidth);
		secondaryShadow.setVisibility(shown == 2 ? VISIBLE : GONE);
		secondaryShadow.setTranslationX(getWidth() + x);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Posting runs layoutState after this layout pass, so the shifts use the new width.
		post(this::layoutState);
	}

	/** A tap on the content that is slid aside closes the menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (shown != 0 && ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Subtracting the content's shift maps the touch into the content's own box. Touches
			// on the uncovered menu fall outside it and pass on to the menu's children.
			float x = ev.getX() - content.getTranslationX();
			if (x >= 0 && x <= content.getWidth()) return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (shown != 0 && ev.getAction() == MotionEvent.ACTION_UP) {
			showContent();
			return true;
		}
		// Claiming every event while a menu is shown keeps the gesture coming here until its
		// ACTION_UP.
		return shown != 0 || super.onTouchEvent(ev);
	}
}
