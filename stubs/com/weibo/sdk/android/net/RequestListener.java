// Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.net.RequestListener (the SDK cannot be had).
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
