/*
 * Describes one item of an editable list: its own position, a charge type code, a team count, view
 * and child type codes, a key and a loosely typed value. It also holds title and description text,
 * an image url, and flags for arrow, required mark, selection, divider line, two-content display
 * and editability. Accessors store and return values as given, with no checks against the listed
 * codes.
 */
package com.renritor.yuzu.bean;

public class CompetitionDataBean {
    //自己当前的位置
    private int pos = 0;
    //1:新增职业    2:编辑职业    3:一级目录    4:二级目录    6:弹出框    7:图片    8:最终结果
	/**
	 * 条_type;	//内容结构
	 *  0-默认  
		1-nobale  
		2-input 
		3-select
		4-new_input
		5-文本
		
	 */
	private int charge_type = 0;
	
	/**
	 * team_num, viewType and childType start at 0 and take any int.
	 */
	private int team_num = 0;
	
	private int viewType = 0;
	
	private int childType = 0;
	
	/**
	 * Starts null, as do values and item_name, while item_desc and item_url start empty.
	 */
	private String key = null;
	//条目的内容 若为一级目录 boolean类型  ,否则 String 类型
	private Object values = null;
	//条目的标题
	private String item_name;
	//是否是箭头形式
	private boolean isarrow;
	//是否标志：eg:必填*
	private boolean ismark = false;
	//key被选宅
	private boolean select = false;
	//子项key是否被选中
	private boolean children_select = false;		//属于进入编辑中包含的内容
	//获取此条目的内容
	private String item_desc = "";
	//下方是否是线
	private boolean isLine = false; 
	//editText的输入类型
	private int inputType = 0;
	//当选中是照片的时候照片的地址
	private String item_url = "";
	//二级目录的时候 是否显示都是TextView
	private boolean isShowTwoContent = false;
	//item条目是否可修改 默认为可以点击修改
	private boolean isEnable = true;

	public boolean isShowTwoContent() {
		return isShowTwoContent;
	}
	public void setShowTwoContent(boolean isShowTwoContent) {
		this.isShowTwoContent = isShowTwoContent;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public int getCharge_type() {
		return charge_type;
	}
	public void setCharge_type(int charge_type) {
		this.charge_type = charge_type;
	}
	public int getTeam_num() {
		return team_num;
	}
	public void setTeam_num(int team_num) {
		this.team_num = team_num;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public boolean isChildren_select() {
		return children_select;
	}
	public void setChildren_select(boolean children_select) {
		this.children_select = children_select;
	}
	/**
	 * Returns null until setItem_name runs, since the field has no initializer.
	 */
	public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	public boolean isIsarrow() {
		return isarrow;
	}
	public void setIsarrow(boolean isarrow) {
		this.isarrow = isarrow;
	}
	public int getViewType() {
		return viewType;
	}
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	public int getChildType() {
		return childType;
	}
	public void setChildType(int childType) {
		this.childType = childType;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * Declared as Object, so callers must cast: casting to the wrong type throws
	 * ClassCastException, and null comes back until a value is set.
	 */
	public Object getValues() {
		return values;
	}
	public void setValues(Object values) {
		this.values = values;
	}
	public boolean isIsmark() {
		return ismark;
	}
	public void setIsmark(boolean ismark) {
		this.ismark = ismark;
	}
	public String getItem_desc() {
		return item_desc;
	}
	public void setItem_desc(String item_desc) {
		this.item_desc = item_desc;
	}
	public boolean isLine() {
		return isLine;
	}
	public void setLine(boolean isLine) {
		this.isLine = isLine;
	}
	public int getInputType() {
		return inputType;
	}
	public void setInputType(int inputType) {
		this.inputType = inputType;
	}
	/**
	 * Defaults to true, unlike the other flags here, which start false.
	 */
	public boolean isEnable() {
		return isEnable;
	}
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	/**
	 * setItem_url stores null as given, replacing the empty default.
	 */
	public String getItem_url() {
		return item_url;
	}
	public void setItem_url(String item_url) {
		this.item_url = item_url;
	}
	
	
	
	
}
