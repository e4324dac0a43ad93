/*
 * Turns a downloaded JSON reply into a list of pricemodel entries. The constructor keeps the text,
 * and listprice parses it on each call, reading data.info as an array of objects whose list_0
 * gives the name and list_1 to list_3 give price, change and percent.
 */
package com.mitano.gold.utils;

import com.mitano.gold.model.pricemodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pricedata {
	public JSONObject jsonObject;
	public JSONObject itemObject;
	public JSONArray jsonArray;
	String httpdownjsonStr = "";
	pricemodel model;
	List<pricemodel> listPrice;

	public pricedata(String downjsonStr) {
		this.httpdownjsonStr = downjsonStr;
	}

	public List<pricemodel> listprice() {
		try {
			// A ret of 0, a missing ret key or any other JSON error ends in null rather than a
			// list.
			int ret = new JSONObject(httpdownjsonStr).getInt("ret");
			if (ret != 0) {
				// 先遍历最外层的大括号
				// 首先获取data的JSON对象，然后再在这个对象中取出info这个JSON数组
				listPrice = new ArrayList<pricemodel>();
				jsonObject = new JSONObject(httpdownjsonStr).getJSONObject("data");
				jsonArray = jsonObject.getJSONArray("info");
				for (int j = 0; j < jsonArray.length(); j++) {
					itemObject = (JSONObject) jsonArray.opt(j);
					model = new pricemodel();
					model.setName(itemObject.getString("list_0"));
					model.setPrice(itemObject.getDouble("list_1"));
					model.setChange(itemObject.getDouble("list_2"));
					model.setPercent(itemObject.getDouble("list_3"));
					listPrice.add(model);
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
