/*
 * Describes one row of a form-like list through a view type and an operation code, a name, left
 * and right images, two right-hand texts, flags for arrow, selection and switch, a key, an id and
 * an edit input type. Accessors store and return values as given, and nothing checks the codes
 * against the listed ranges.
 */
package com.renritor.yuzu.bean;

public class ClubMovePublishBean {
	
	/**
	 * 1:OnClickView
	 * 2:TextView
	 * 3:Logo
	 * 4:EditText
	 * 5:TextView
	 * 6:LeftTextView
	 */
	private int viewType = 0;

	/**
	 * 0，3：跳转
	 * 4，5：LeftTextView
	 * 6：NickEdit
	 * 7：SexEdit
	 * 11：ageEdit
	 */
	private int optType = 0;
	
    /**
     * 次条目的姓名
     */
	private String name = "";
	
	/**
	 * leftImg and rightImg start at -1 rather than 0; the setters accept any int.
	 */
	private int leftImg = -1;
	
	private int rightImg = -1;
	
	private String rightText = "";
	
	private String rightText1 = "";
	
	/**
	 * Only flag that starts true; isSelected and isSwitch start false.
	 */
	private boolean isArraow = true;
	
	/**
	 * key and id start null, unlike the empty-string text fields, so callers of getKey or getId
	 * must handle null.
	 */
	private String key = null;
	
	private boolean isSelected = false;
	
	private boolean isSwitch = false;
	
	private String id = null;
	
	private int editInputType = 0;
	
		
	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getOptType() {
		return optType;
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

	public int getLeftImg() {
		return leftImg;
	}

	public void setLeftImg(int leftImg) {
		this.leftImg = leftImg;
	}

	public String getRightText() {
		return rightText;
	}

	/**
	 * The parameter is named string; any value, null included, is stored as is.
	 */
	public void setRightText(String string) {
		this.rightText = string;
	}

	public boolean isArraow() {
		return isArraow;
	}

	public void setArraow(boolean isArraow) {
		this.isArraow = isArraow;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getRightImg() {
		return rightImg;
	}

	public void setRightImg(int rightImg) {
		this.rightImg = rightImg;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getRightText1() {
		return rightText1;
	}

	public void setRightText1(String rightText1) {
		this.rightText1 = rightText1;
	}

	public boolean isSwitch() {
		return isSwitch;
	}

	public void setSwitch(boolean isSwitch) {
		this.isSwitch = isSwitch;
	}

	public int getEditInputType() {
		return editInputType;
	}

	public void setEditInputType(int editInputType) {
		this.editInputType = editInputType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
