package com.peldavio.commonutil;

/**
 * Anchor codes that name which point of an image a drawing coordinate refers to, running from
 * top-left (0) to bottom-right (8) row by row.
 */
public interface IStateVariables {
	//Anchor flag values
	public static final int ANK_TL = 0;
	public static final int ANK_TH = 1;
	public static final int ANK_TR = 2;
	public static final int ANK_VL = 3;
	public static final int ANK_CC = 4;
	public static final int ANK_VR = 5;
	public static final int ANK_BL = 6;
	public static final int ANK_BH = 7;
	public static final int ANK_BR = 8;
}
