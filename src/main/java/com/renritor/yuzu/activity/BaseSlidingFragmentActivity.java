/*
 * Puts a SlidingMenu at the root of the activity window and sends the usual content calls into it.
 * setContentView fills the front panel and setBehindContentView fills the menu behind it. The
 * remaining methods pass straight to the menu. The menu only exists once onCreate has run, so each
 * setter must be called after super.onCreate.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.renritor.yuzu.slide.SlidingActivityBase;
import com.renritor.yuzu.slide.SlidingMenu;

/**
 * FragmentActivity whose window holds a SlidingMenu: setContentView fills the content, and
 * setBehindContentView the left menu behind it.
 */
public class BaseSlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// super is called on purpose here: this class's own setContentView would put the menu
		// inside itself.
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int id) {
		// Inflated with no parent, so the layout_ attributes on the layout's root are not applied.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		mSlidingMenu.setContent(v);
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		v.setLayoutParams(params);
		mSlidingMenu.setContent(v);
	}

	@Override
	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		v.setLayoutParams(params);
		mSlidingMenu.setMenu(v);
	}

	@Override
	public void setBehindContentView(View v) {
		mSlidingMenu.setMenu(v);
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setSlidingActionBarEnabled(boolean enable) {
		// the window has no action bar to slide
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}
}
