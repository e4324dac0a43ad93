package com.mitano.gold.interf;

import com.mitano.gold.utils.UrlException;

/**
 *	请求网络监听
 */
public interface RequestWebListener {
	// 请求网络成功
	public	void requestOnWebSuc();
	// 请求错误
	public void requestError();
	// 请求网络-参数
	public String requestParamer() throws UrlException;
}
