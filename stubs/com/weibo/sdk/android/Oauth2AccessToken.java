// Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.Oauth2AccessToken (the SDK cannot be had).
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private final String token;

	public Oauth2AccessToken(String accessToken, String expiresIn) {
		// expiresIn is ignored here, while the SDK's token keeps its expiry time.
		token = accessToken;
	}

	public String getToken() {
		return token;
	}
}
