/*
 * Turns server JSON replies into models or strings and hands the result to a ParseCallBack. Every
 * parser expects a top-level object whose "data" object holds an "info" array, with entries keyed
 * by position as "list_0", "list_1" and so on. When "data" or "info" is missing or null, the
 * parser returns without calling the callback, so an empty reply produces no callback at all. Text
 * that is not a JSON object makes the JSONObject constructor throw JSONException.
 */
package com.mitano.gold.utils;

import com.mitano.gold.interf.ParseCallBack;
import com.mitano.gold.model.NearAgencyModel;
import com.mitano.gold.model.NewsModel;
import com.mitano.gold.model.PicNewestModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtil {

	/**
	 * Returns null when the object is null or the key is absent. The null-object case covers array
	 * entries that are not objects, because optJSONObject yields null for them. Non-string values
	 * are converted to text, so 5 becomes "5".
	 */
	public static String getProperty(JSONObject jsonObject, String key) throws JSONException {
		return (null == jsonObject) || !jsonObject.has(key) ? null : jsonObject.optString(key);
	}

	/**
	 * Returns 0 when the object is null or the key is absent. optInt also converts numeric
	 * strings, so "12" gives 12, and gives 0 for text that is not a number.
	 */
	public static int getIntProperty(JSONObject jsonObject, String key) throws JSONException {
		return (null == jsonObject) || !jsonObject.has(key) ? 0 : jsonObject.optInt(key);
	}

	/**
	 * The list keeps the order of the array, and an empty "info" array still reaches the callback
	 * as an empty list.
	 */
	public static void parseNewsTitle(String result, ParseCallBack<List<NewsModel>> callback) throws JSONException {
		JSONObject json = new JSONObject(result);
		if (null == json || json.isNull("data"))
			return;
		JSONObject jsonObject = json.optJSONObject("data");
		List<NewsModel> newsModels = new LinkedList<NewsModel>();

		if (jsonObject.isNull("info"))
			return;
		JSONArray arrayObject = jsonObject.optJSONArray("info");
		for (int i = 0; i < arrayObject.length(); i++) {
			NewsModel model = new NewsModel();
			JSONObject newsNext = arrayObject.optJSONObject(i);
			String title = getProperty(newsNext, "list_0");
			String channelId = getProperty(newsNext, "list_1");
			String list_2 = getProperty(newsNext, "list_2");
			String list_3 = getProperty(newsNext, "list_3");
			int list_4 = getIntProperty(newsNext, "list_4");
			String list_5 = getProperty(newsNext, "list_5");
			model.title = title;
			model.channelId = channelId;
			model.list_2 = list_2;
			model.list_3 = list_3;
			model.list_4 = list_4;
			model.list_5 = list_5;
			newsModels.add(model);
		}
		callback.parseJson(newsModels);
	}

	/**
	 * Only the first entry's list_0 is delivered, because the break ends the loop after one pass.
	 * An empty array means the callback is never called.
	 */
	public static final void parseNewTabItem(String result, ParseCallBack<String> callback) throws JSONException {
		JSONObject json = new JSONObject(result);
		if (null == json || json.isNull("data"))
			return;
		JSONObject jsonObject = json.optJSONObject("data");

		if (jsonObject.isNull("info"))
			return;
		JSONArray arrayObject = jsonObject.optJSONArray("info");
		for (int i = 0; i < arrayObject.length(); i++) {
			JSONObject newsNext = arrayObject.optJSONObject(i);
			String url = getProperty(newsNext, "list_0");
			callback.parseJson(url);
			break;
		}
	}

	/**
	 * The array is sized to "info", so an entry without list_0 leaves a null slot. For example,
	 * three entries where only the first two have list_0 give {a, b, null}.
	 */
	public static final void parseYearOrSeries(String result, ParseCallBack<String[]> callback) throws JSONException {
		JSONObject json = new JSONObject(result);
		if (null == json || json.isNull("data"))
			return;
		JSONObject jsonObject = json.optJSONObject("data");
		if (jsonObject.isNull("info"))
			return;
		JSONArray arrayObject = jsonObject.optJSONArray("info");
		String[] years = new String[arrayObject.length()];
		for (int i = 0; i < arrayObject.length(); i++) {
			JSONObject newsNext = arrayObject.optJSONObject(i);
			String yearOrSeries = getProperty(newsNext, "list_0");
			years[i] = yearOrSeries;
		}
		callback.parseJson(years);
	}

	/**
	 * Here list_4 is read as a string, while parseNewsTitle reads its list_4 as an int.
	 */
	public static final void parsePicNewest(String result, ParseCallBack<List<PicNewestModel>> callback) throws JSONException {
		JSONObject json = new JSONObject(result);
		if (null == json || json.isNull("data"))
			return;
		JSONObject jsonObject = json.optJSONObject("data");
		if (jsonObject.isNull("info"))
			return;
		JSONArray arrayObject = jsonObject.optJSONArray("info");

		List<PicNewestModel> newestModels = new LinkedList<PicNewestModel>();
		for (int i = 0; i < arrayObject.length(); i++) {
			PicNewestModel model = new PicNewestModel();
			JSONObject newsNext = arrayObject.optJSONObject(i);
			String contentTitle = getProperty(newsNext, "list_0");
			String contentId = getProperty(newsNext, "list_1");
			String contentTime = getProperty(newsNext, "list_2");
			String contentUrl = getProperty(newsNext, "list_3");
			String contentType = getProperty(newsNext, "list_4");
			model.contentTitle = contentTitle;
			model.contentId = contentId;
			model.contentTime = contentTime;
			model.contentUrl = contentUrl;
			model.contentType = contentType;
			newestModels.add(model);
		}
		callback.parseJson(newestModels);
	}
	
	/**
	 * All eleven positional fields list_0 through list_10 are copied as strings, and the result is
	 * held in an ArrayList.
	 */
	public static final void parseNearAgency(String result, ParseCallBack<List<NearAgencyModel>> callback) throws JSONException {
		JSONObject json = new JSONObject(result);
		if (null == json || json.isNull("data"))
			return;
		JSONObject jsonObject = json.optJSONObject("data");
		if (jsonObject.isNull("info"))
			return;
		JSONArray arrayObject = jsonObject.optJSONArray("info");

		List<NearAgencyModel> agencyModels = new ArrayList<NearAgencyModel>();
		for (int i = 0; i < arrayObject.length(); i++) {
			NearAgencyModel model = new NearAgencyModel();
			JSONObject newsNext = arrayObject.optJSONObject(i);
			model.list_0 = getProperty(newsNext, "list_0");
			model.list_1 = getProperty(newsNext, "list_1");
			model.list_2 = getProperty(newsNext, "list_2");
			model.list_3 = getProperty(newsNext, "list_3");
			model.list_4 = getProperty(newsNext, "list_4");
			model.list_5 = getProperty(newsNext, "list_5");
			model.list_6 = getProperty(newsNext, "list_6");
			model.list_7 = getProperty(newsNext, "list_7");
			model.list_8 = getProperty(newsNext, "list_8");
			model.list_9 = getProperty(newsNext, "list_9");
			model.list_10 = getProperty(newsNext, "list_10");
			agencyModels.add(model);
		}
		callback.parseJson(agencyModels);
	}
	
	public static final void parseAd(String result, ParseCallBack<String> callback) throws JSONException {
		JSONObject json = new JSONObject(result);
		if (null == json || json.isNull("data"))
			return;
		JSONObject jsonObject = json.optJSONObject("data");
		if (jsonObject.isNull("info"))
			return;
		JSONArray arrayObject = jsonObject.optJSONArray("info");
		// Each pass overwrites url, so only the last entry's server path plus list_0 is delivered,
		// and an empty array delivers null. If getServerPath throws for an entry, url keeps the
		// value from the previous entry.
		String url=null;
		for (int i = 0; i < arrayObject.length(); i++) {
			JSONObject newsNext = arrayObject.optJSONObject(i);
			try {
				url=UrlUtil.getServerPath()+getProperty(newsNext, "list_0");
			} catch (UrlException e) {
				e.printStackTrace();
			}
		}
		callback.parseJson(url);
	}
}
