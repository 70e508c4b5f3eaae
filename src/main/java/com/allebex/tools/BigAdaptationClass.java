/*
 * Scales widths from the design to the screen width passed in.
 */
package com.allebex.tools;

/**
 * 按720px宽的设计稿换算到当前屏幕
 */
public class BigAdaptationClass {
	private static final int DESIGN_WIDTH = 720;
	private int screenWidth;
	private int screenHeight;

	public BigAdaptationClass(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/**
	 * Multiplies before dividing, so 44 on a 1080 px screen gives 66; any fraction is dropped.
	 */
	public int changeImageX(int x) {
		return x * screenWidth / DESIGN_WIDTH;
	}
}
