package com.mitano.gold.support;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host-side fill: Robolectric's package manager lacks getSdkSandboxPackageName, which SDK 35's
 * LocalActivityManager reaches through this class; no intent of this app is a sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Every intent is treated as an ordinary activity, so LocalActivityManager can start the
		// tabs.
		return false;
	}
}
