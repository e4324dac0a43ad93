// Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.WeiboDialogError (the SDK cannot be had).
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
}
