/*
 * Mutable holder with public fields and no behaviour; ints default to zero and strings to null.
 */
package com.mitano.gold.model;

public class SurfaceVar {
	// 字体大小
	public int fontSize;
	// 是否自动回复
	public String isAuto;
	// 回复内容
	public String handler;
	public int surfaceVar;
}
