/*
 * Builds every server request address by appending a path and query to getServerPath(). String
 * parameters go through encode, and numbers are appended as Java prints them. Every method
 * declares UrlException, which only encode raises here.
 */
package com.mitano.gold.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 所有请求地址都建立在同一个服务器根地址上;根地址取自设置 gold.server,默认为本机。
 */
public class UrlUtil {

	public static String getServerPath() throws UrlException {
		// The root must end with a slash, since each path is appended directly; without one, the
		// ad path would be glued onto the port number.
		return System.getProperty("gold.server", "http://127.0.0.1:8080/");
	}

	private static String encode(String value) throws UrlException {
		try {
			// null becomes an empty value. Form encoding turns a space into + and & into %26, so a
			// b&c is sent as a+b%26c.
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new UrlException(e);
		}
	}

	/** 广告图片 */
	public static String getAdUrl() throws UrlException {
		return getServerPath() + "ad";
	}

	/** 新闻频道列表 */
	public static String getNewsTitleUrl() throws UrlException {
		return getServerPath() + "news/channels";
	}

	/** 某频道的新闻标题,page 从 1 开始 */
	public static String getNewsItemSignUrl(String channelId, int page) throws UrlException {
		return getServerPath() + "news/list?channel=" + encode(channelId) + "&page=" + page;
	}

	/** 综合频道头部的幻灯片 */
	public static String getThreePicUrl() throws UrlException {
		return getServerPath() + "news/slides";
	}

	/** 新闻正文页面或视频的地址 */
	public static String getNewItemHtmlUrl(String key) throws UrlException {
		return getServerPath() + "news/item?key=" + encode(key);
	}

	/** 最新图片 */
	public static String getPicNewestUrl(int page) throws UrlException {
		return getServerPath() + "pic/newest?page=" + page;
	}

	/** 图片年份 */
	public static String getPicYearUrl() throws UrlException {
		return getServerPath() + "pic/years";
	}

	/** 图片系列 */
	public static String getPicSeriesUrl() throws UrlException {
		return getServerPath() + "pic/series";
	}

	/** 图片搜索 */
	public static String getPicSearchUrl(int page, String keyword) throws UrlException {
		return getServerPath() + "pic/search?key=" + encode(keyword) + "&page=" + page;
	}

	/** 某年份下的分类 */
	public static String getPicYearItemUrl(String year) throws UrlException {
		return getServerPath() + "pic/yearitems?year=" + encode(year);
	}

	/** 某系列下的分类 */
	public static String getPicSeriesItemUrl(String series) throws UrlException {
		return getServerPath() + "pic/seriesitems?series=" + encode(series);
	}

	/** 一组图片的详情 */
	public static String getPicNewestItemUrl(String contentId) throws UrlException {
		return getServerPath() + "pic/item?id=" + encode(contentId);
	}

	/** 某年份某分类下的图片 */
	public static String getPic_sub_item(int page, String year, String item) throws UrlException {
		// year and item are encoded separately, so an & inside either cannot split the query.
		return getServerPath() + "pic/yearsub?year=" + encode(year) + "&item=" + encode(item) + "&page=" + page;
	}

	/** 某系列某分类下的图片 */
	public static String getSeries_sub_item(int page, String series, String item) throws UrlException {
		return getServerPath() + "pic/seriessub?series=" + encode(series) + "&item=" + encode(item) + "&page=" + page;
	}

	/** 价格列表,searchKey 为关键字或年份,可为 null */
	public static String getPriceUrl(int page, String searchKey) throws UrlException {
		// A null searchKey gives an empty key parameter, as in price/list?key=&page=1.
		return getServerPath() + "price/list?key=" + encode(searchKey) + "&page=" + page;
	}

	/** 经销商分类 */
	public static String getEngencyHomeTabUrl() throws UrlException {
		return getServerPath() + "agency/categories";
	}

	/** 按分类或关键字查经销商,dis 为距离(米),0 表示不限 */
	public static String getAngencyTabItemUrl(int page, String key, double lon, double lat, int dis) throws UrlException {
		// Coordinates are appended through Double.toString, so 116.4 stays 116.4 and 0 becomes
		// 0.0. Nonzero values below 0.001 in magnitude would appear in E notation.
		return getServerPath() + "agency/search?key=" + encode(key) + "&lon=" + lon + "&lat=" + lat + "&dis=" + dis + "&page=" + page;
	}

	/** 附近的经销商,由近到远 */
	public static String getNearAngencyMapUrl(int page, double lon, double lat, int dis) throws UrlException {
		return getServerPath() + "agency/near?lon=" + lon + "&lat=" + lat + "&dis=" + dis + "&page=" + page;
	}

	/** 经销商分组 */
	public static String getNearAllAngencysUrl() throws UrlException {
		return getServerPath() + "agency/groups";
	}

	/** 某分组的经销商 */
	public static String getNearAllAngencysItemUrl(String groupId, int page) throws UrlException {
		// groupId is encoded; a null groupId yields id= with an empty value.
		return getServerPath() + "agency/group?id=" + encode(groupId) + "&page=" + page;
	}
}
