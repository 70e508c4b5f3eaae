/*
 * Plain data holder for one skill record; every value is a String with a matching getter and
 * setter, nothing is checked, and each reads as null until set.
 */
package com.allebex.model;

public class ItemSkill {
	private String skill_id;
	private String area_id;
	private String skill_name;
	private String skill_ico;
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
	public String getSkill_name() {
		return skill_name;
	}
	public void setSkill_name(String skill_name) {
		this.skill_name = skill_name;
	}
	public String getSkill_ico() {
		return skill_ico;
	}
	public void setSkill_ico(String skill_ico) {
		this.skill_ico = skill_ico;
	}
	
}
