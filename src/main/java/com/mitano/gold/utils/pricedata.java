package com.mitano.gold.utils;

import com.mitano.gold.model.pricemodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pricedata {
	public JSONObject jsonObject;
	public JSONObject jsonObject2;
	public JSONArray jsonArray;
	String httpdownjsonStr = "";
	pricemodel pricemodel;
	List<pricemodel> listPrice;

	public pricedata(String downjsonStr) {
		this.httpdownjsonStr = downjsonStr;
	}

	/**
	 * Parses the downloaded text into price rows, one per element of data.info. Returns null when
	 * "ret" is 0 or when any key is missing or has the wrong type, so callers must check for null
	 * before use.
	 */
	public List<pricemodel> listprice() {
		try {
			// The whole string is parsed here and again below for "data".
			int i = new JSONObject(httpdownjsonStr).getInt("ret");
			if (i != 0) {
				// 先遍历最外层的大括号
				// 首先获取data的JSON对象，然后再在这个对象中取出info这个JSON数组
				listPrice = new ArrayList<pricemodel>();
				jsonObject = new JSONObject(httpdownjsonStr).getJSONObject("data");
				jsonArray = jsonObject.getJSONArray("info");
				for (int j = 0; j < jsonArray.length(); j++) {
					// Each element must be a JSON object; the fields list_0 through list_3 are
					// read as one name and three doubles.
					jsonObject2 = (JSONObject) jsonArray.opt(j);
					pricemodel = new pricemodel();
					pricemodel.setName(jsonObject2.getString("list_0"));
					pricemodel.setPrice(jsonObject2.getDouble("list_1"));
					pricemodel.setChange(jsonObject2.getDouble("list_2"));
					pricemodel.setPercent(jsonObject2.getDouble("list_3"));
					listPrice.add(pricemodel);
				}
				return listPrice;
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}
}
