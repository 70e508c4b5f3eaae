/*
 * Plain data holder for one ranking entry, with a private field and a getter and setter pair for
 * each value and no logic of its own.
 */
package com.allebex.model;

public class ItemRank {
	private String nick_name;
	private String headimage;
	private String skill_name;
	/**
	 * grade_level and sort are primitive ints, so they read as 0 until set, while the String
	 * fields read as null.
	 */
	private int grade_level;
	private String link;
	private int sort;
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public String getSkill_name() {
		return skill_name;
	}
	public void setSkill_name(String skill_name) {
		this.skill_name = skill_name;
	}
	public int getGrade_level() {
		return grade_level;
	}
	public void setGrade_level(int grade_level) {
		this.grade_level = grade_level;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	
}
