/*
 * One level row of the personal center: a name, a level and a number in plain fields with getters
 * and setters.
 */
package com.allebex.model;

/**
 * 个人中心的一行等级
 */
public class LevelItemPersonal {
	private String name;
	private int level;
	private int number;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
}
