/*
 * Immutable pair of screen dimensions, fixed at construction since the class has no setters.
 */
package com.beans;

/**
 * 屏幕的宽高（像素）。
 */
public class BeanScreen {
	private int screenWidth;

	private int screenHeight;

	public BeanScreen(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
}
