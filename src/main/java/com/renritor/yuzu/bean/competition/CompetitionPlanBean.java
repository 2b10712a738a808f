/*
 * Mutable record of one entry in a competition plan: judge details, schedule and type strings, two
 * sides vs1 and vs2 as BSON lists, a position index and a BSON result. Setters store values and
 * getters return them, with no checks or copies.
 */
package com.renritor.yuzu.bean.competition;

import org.bson.types.BasicBSONList;
import org.bson.BasicBSONObject;

public class CompetitionPlanBean {
	private String judge_name;
	private String join_group;
	private String judge_id;
	private String schedule_id;
	private String type;
	private String judge_page;
	private String set_judge;
	/**
	 * vs1 and vs2 are held by reference, so edits made through a getter change this bean's lists.
	 */
	private BasicBSONList vs1;
	private BasicBSONList vs2;
	/**
	 * index defaults to 0 until setIndex runs.
	 */
	private int index;
	/**
	 * result stays null until it is set, so getResult on a fresh bean returns null.
	 */
	private BasicBSONObject result;

	public String getJudge_name() {
		return judge_name;
	}

	public void setJudge_name(String judge_name) {
		this.judge_name = judge_name;
	}

	public void setJoin_group(String join_group) {
		this.join_group = join_group;
	}

	public void setJudge_id(String judge_id) {
		this.judge_id = judge_id;
	}

	public String getSchedule_id() {
		return schedule_id;
	}

	public void setSchedule_id(String schedule_id) {
		this.schedule_id = schedule_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getJudge_page() {
		return judge_page;
	}

	public void setJudge_page(String judge_page) {
		this.judge_page = judge_page;
	}

	public String getSet_judge() {
		return set_judge;
	}

	public void setSet_judge(String set_judge) {
		this.set_judge = set_judge;
	}

	public BasicBSONList getVs1() {
		return vs1;
	}

	public void setVs1(BasicBSONList vs1) {
		this.vs1 = vs1;
	}

	public BasicBSONList getVs2() {
		return vs2;
	}

	public void setVs2(BasicBSONList vs2) {
		this.vs2 = vs2;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public BasicBSONObject getResult() {
		return result;
	}

	public void setResult(BasicBSONObject result) {
		this.result = result;
	}
}
