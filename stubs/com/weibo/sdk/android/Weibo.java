// Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.Weibo (the SDK cannot be had): sign-in always
// succeeds and hands the listener a new token on the main looper, as the login dialog would.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Weibo {
	/** Lifetime of a token, in seconds. */
	private static final String EXPIRES_IN = "86400";
	private static Weibo mWeiboInstance;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (mWeiboInstance == null) {
			mWeiboInstance = new Weibo();
		}
		return mWeiboInstance;
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("expires_in", EXPIRES_IN);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
