/*
 * Describes one entry made of a selected flag, two int logo values, an optType, a name and a num
 * count, all read and written directly through accessors.
 */
package com.renritor.yuzu.bean;

public class LeftFragmentBean {
	private boolean selected;
	/**
	 * logo and selectedLogo are plain ints, and this class links neither of them to the selected
	 * flag.
	 */
	private int logo;
	private int selectedLogo;
	private int optType;
	private String name;
	private int num;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getLogo() {
		return logo;
	}

	public void setLogo(int logo) {
		this.logo = logo;
	}

	public int getSelectedLogo() {
		return selectedLogo;
	}

	public void setSelectedLogo(int selectedLogo) {
		this.selectedLogo = selectedLogo;
	}

	public void setOptType(int optType) {
		this.optType = optType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
