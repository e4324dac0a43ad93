// Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.WeiboAuthListener (the SDK cannot be had).
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onError(WeiboDialogError e);

	void onCancel();
}
