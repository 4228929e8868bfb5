/*
 * Holds integer constants used as resource identifiers. As static final ints they are inlined at
 * each use, so a changed value takes effect only where the using code is recompiled.
 */
package com.ui;

/**
 * 资源标识
 */
public final class ResIds {
	public static final int tag_image_info = 2131099648;
	
	public static final int tag_soud_play = 2131099649;
	
	public static final int isSetBitmap = 2131099650;
	
	public static final int isAdd = 2131099651;
	
	public static final int tag_weightWidth = 2131099652;
	public static final int tag_weightHeight = 2131099653;
	public static final int tag_weightMarginLeft = 2131099654;
	public static final int tag_weightMarginTop = 2131099655;
}
