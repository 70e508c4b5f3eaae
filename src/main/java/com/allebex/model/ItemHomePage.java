/*
 * One skill shown on the home page, with its title, content, icon, level and its skill, grade and
 * area ids. The values sit in plain fields with getters and setters and no logic.
 */
package com.allebex.model;

/**
 * 主页的一项技能
 */
public class ItemHomePage {
	private String content;
	/**
	 * level is an int, so an unset level reads as 0, while every string field reads as null.
	 */
	private int level;
	private String grade_id;
	private String title;
	private String icon;
	private String skill_id;
	private String area_id;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getGrade_id() {
		return grade_id;
	}
	public void setGrade_id(String grade_id) {
		this.grade_id = grade_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getSkill_id() {
		return skill_id;
	}
	public void setSkill_id(String skill_id) {
		this.skill_id = skill_id;
	}
	public String getArea_id() {
		return area_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
}
