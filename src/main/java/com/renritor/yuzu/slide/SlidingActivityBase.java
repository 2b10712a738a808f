package com.renritor.yuzu.slide;

import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for activities hosting a SlidingMenu. It covers setting the view behind the content and
 * opening, closing or toggling the primary and secondary menus.
 */
public interface SlidingActivityBase {

	/**
	 * Sets the behind view content.
	 * 
	 * @param v
	 *            - the view to put behind the content
	 * @param params
	 *            - LayoutParams for the view
	 */
	public void setBehindContentView(View v, ViewGroup.LayoutParams params);

	/**
	 * Sets the behind view content.
	 * 
	 * @param v
	 *            - the view to put behind the content
	 */
	public void setBehindContentView(View v);

	/**
	 * Sets the behind view content.
	 * 
	 * @param id
	 *            - the id of the view to put behind the content
	 */
	public void setBehindContentView(int id);

	/**
	 * Enables or disables the sliding action bar.
	 * 
	 * @param enable
	 *            - true to enable, false to disable
	 */
	public void setSlidingActionBarEnabled(boolean enable);

	/**
	 * Gets the SlidingMenu associated with this activity.
	 * 
	 * @return the SlidingMenu associated with this activity.
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
	 */
	public void toggle();

	/**
	 * Close the SlidingMenu and show the content view.
	 */
	public void showContent();

	/**
	 * Open the SlidingMenu and show the menu view.
	 */
	public void showMenu();

	/**
	 * Open the SlidingMenu and show the secondary (right) menu view.
	 */
	public void showSecondaryMenu();
}
