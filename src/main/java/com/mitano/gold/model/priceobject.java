/*
 * Builds, on the first call to adapterlist, a list of eleven price-trend entries and keeps it in a
 * static field, so every instance and every later call gets the same list. Each entry is a map
 * with exactly two keys: "url" holds a trend page address, and "com" holds a text description of
 * that market and its pricing unit. The list order is fixed by the order of the add calls.
 */
package com.mitano.gold.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class priceobject{
	
	/**
	 * Static and null until the first adapterlist call. After that it holds one list that all
	 * instances share.
	 */
	public static List<Map<String,String>> priceurlList;
	
	/**
	 * Returns the same list object on every call, so any change a caller makes to it or to its
	 * maps shows up in every later call.
	 */
	public List<Map<String,String>> adapterlist(){
		// 只在首次调用时构建行情走势列表
		if (priceurlList==null) {
			priceurlList =new ArrayList<Map<String,String>>();
			
			// Each entry gets its own new HashMap. Reusing one map would make every row point at
			// the same url and com values.
			Map<String,String> item = new HashMap<String, String>();
			
			// The query selects the instrument through ExchangeId and TradeCode, and the name
			// parameter is already percent-encoded.
			item.put("url", "http://service.24k99.com/trend/Trend.aspx?ClientId=YOUR_CLIENT_ID&ExchangeId=83&TradeCode=xau&name=%E4%BC%A6%E6%95%A6%E9%87%91");
			// The description keeps its leading spaces as part of the stored value.
			item.put("com", "       指由以国际现货黄金交易为主的伦敦国际金融期货交易所成交形成并提供黄金市场价格，计价单位为美元/盎司。");
			priceurlList.add(item);
			
			Map<String,String> item2 = new HashMap<String, String>();
			item2.put("url", "http://service.24k99.com/trend/Trend.aspx?ClientId=YOUR_CLIENT_ID&ExchangeId=66&TradeCode=gln0&name=%E7%BA%BD%E7%BA%A6%E9%87%91");
			item2.put("com", "       指由以国际期货黄金交易为主的纽约黄金市场交易形成并提供的黄金市场价格，计价单位为美元/盎司。");
			priceurlList.add(item2);
			
			Map<String,String> item3 = new HashMap<String, String>();
			item3.put("url", "http://service.24k99.com/trend/Trend.aspx?ClientId=YOUR_CLIENT_ID&ExchangeId=161&TradeCode=daush0&name=%E6%B2%AA%E6%9C%9F%E9%87%91");
			item3.put("com", "       指由上海期货交易所黄金期货交易形成的黄金市场价格，计价单位为人民币/克。");
			priceurlList.add(item3);
			
			Map<String,String> item4 = new HashMap<String, String>();
			// Reserved characters in TradeCode and name are already percent-encoded in the
			// literal, so the string must not be encoded again.
			item4.put("url", "http://service.24k99.com/trend/Trend.aspx?ClientId=YOUR_CLIENT_ID&ExchangeId=91&TradeCode=au%28t%2bd%29&name=Au%28T%2BD%29");
			item4.put("com", "       指由上海黄金交易所黄金现货延期交收交易所形成并提供的黄金市场价格，计价单位为人民币/克。");
			priceurlList.add(item4);
			
			Map<String,String> item5 = new HashMap<String, String>();
			// Several entries share ExchangeId=91 and differ only in TradeCode, so TradeCode is
			// what tells them apart within one exchange.
			item5.put("url", "http://service.24k99.com/trend/Trend.aspx?ClientId=YOUR_CLIENT_ID&ExchangeId=91&TradeCode=au99.99&name=Au99.99");
			item5.put("com", "       指由上海黄金交易所含金量99.99%的黄金交易所形成并提供的黄金市场价格，计价单位为人民币/克。");
			priceurlList.add(item5);
			
			Map<String,String> item6 = new HashMap<String, String>();
			item6.put("url", "http://service.24k99.com/trend/Trend.aspx?ClientId=YOUR_CLIENT_ID&ExchangeId=91&TradeCode=au99.95&name=Au99.95");
			item6.put("com", "       指由上海黄金交易所含金量99.95%的黄金交易所形成并提供的黄金市场价格，计价单位为人民币/克。");
			priceurlList.add(item6);
			
			Map<String,String> item7 = new HashMap<String, String>();
			item7.put("url", "http://service.24k99.com/trend/Trend.aspx?ClientId=YOUR_CLIENT_ID&ExchangeId=83&TradeCode=xag&name=%E4%BC%A6%E6%95%A6%E9%93%B6");
			item7.put("com", "       指由以国际现货白银交易为主的伦敦国际金融期货交易所成交形成并提供白银市场价格，计价单位为美元/盎司。");
			priceurlList.add(item7);
			
			Map<String,String> item8 = new HashMap<String, String>();
			item8.put("url", "http://service.24k99.com/trend/Trend.aspx?ClientId=YOUR_CLIENT_ID&ExchangeId=66&TradeCode=sln0&name=%E7%BA%BD%E7%BA%A6%E9%93%B6");
			item8.put("com", "       指由以国际期货白银交易为主的纽约市场交易形成并提供的白银市场价格，计价单位为美元/百盎司。");
			priceurlList.add(item8);
			
			Map<String,String> item9 = new HashMap<String, String>();
			item9.put("url", "http://service.24k99.com/trend/Trend.aspx?ClientId=YOUR_CLIENT_ID&ExchangeId=91&TradeCode=ag%28t%2bd%29&name=Ag%28T%2BD%29");
			item9.put("com", "       上海黄金交易所白银现货延期交收交易形成并提供的白银市场价格，计价单位为人民币/千克。");
			priceurlList.add(item9);
			
			Map<String,String> item10 = new HashMap<String, String>();
			item10.put("url", "http://service.24k99.com/trend/Trend.aspx?ClientId=YOUR_CLIENT_ID&ExchangeId=83&TradeCode=xap&name=%E9%93%82%E9%87%91");
			item10.put("com", "       由以国际现货铂交易为主的伦敦国际金融期货交易所成交形成并提供铂市场价格，计价单位为美元/盎司.");
			priceurlList.add(item10);
			
			Map<String,String> item11 = new HashMap<String, String>();
			item11.put("url", "http://service.24k99.com/trend/Trend.aspx?ClientId=YOUR_CLIENT_ID&ExchangeId=83&TradeCode=xpd&name=%E9%92%AF%E9%87%91");
			item11.put("com", "       由以国际现货钯交易为主的伦敦国际金融期货交易所成交形成并提供钯市场价格，计价单位为美元/盎司.");
			// This is the eleventh and last entry. The adds put the entries at positions 0 to 10.
			priceurlList.add(item11);
		}
		
		// On every call after the first, the null check is skipped and only this cached list is
		// returned.
		return priceurlList;
	}
}
