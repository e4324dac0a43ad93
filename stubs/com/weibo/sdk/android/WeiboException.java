// Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.WeiboException (the SDK cannot be had).
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
