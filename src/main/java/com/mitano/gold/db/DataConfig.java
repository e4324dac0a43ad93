/*
 * Holds the database name, version and table names. BaseColumns adds _ID, which matches the _id
 * key column of each table.
 */
package com.mitano.gold.db;

import android.provider.BaseColumns;

public class DataConfig implements BaseColumns{
//	创建数据库
	public static final String DATABASE_NAME="CHINAGOLD.db";
//	升级也就是改变版本
	public static final int DATABASE_VERSION=1;
//	创建表名
	public static final String SURFACE_TABLE="surface_table";
//	图集的contentTitle,contentId,contentUrl
	public static final String PIC_TABTABLE="pic_tabTable";
//	图集的最新的contentId,contentTitle,front,back
	public static final String PIC_TABLE="pic_table";
//	最新界面的时间，标题,缩略图.
	public static final String NEWS_TABLE="news_table";
	/**
	 * Holds the news contentIds recorded by insertThisNews2Share.
	 */
	public static final String SHARE_TABLE="shared_table";
	
}
