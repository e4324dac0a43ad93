/*
 * Groups string key constants in one place so all code that reads or writes keyed values uses the
 * same spelling. Only the string values matter when keys are matched, and the constant names are
 * just handles. Renaming a constant is harmless, but changing a value breaks every key already in
 * use.
 */
package com.mitano.gold.model;

public class SurfaceColumns {
	public static final String SURFACECOLUMNS = "yellow";
	public static final String CONTENTTITLE = "contentTitle";
	public static final String CONTENTURL = "contentUrl";
	public static final String IMAGEURL = "imageUrl";
	public static final String CONTENTID = "contentId";
	public static final String FONT = "font";
	public static final String AUTO = "auto";
	public static final String ISRESOTE = "isResore";
	public static final String HANDLER = "handler";
	public static final String TYPE = "type";
	// 时间
	public static final String TIMEVIEW = "time";
	// 标题
	public static final String TITLEVIEW = "title";
	// 图片前面
	public static final String PICFRONT = "pic_front";
	// 图片内容
	public static final String PICCONTENT = "pic_content";
	// 图片后面
	public static final String PICBACK = "pic_back";
	// 图集内容标题
	public static final String PICCONTENTTITLE = "pic_contentTitle";
}
