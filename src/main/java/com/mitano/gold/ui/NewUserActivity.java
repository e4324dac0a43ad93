/*
 * Shows the new-user guide layout, with no logic of its own.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.os.Bundle;

import net.jalvarex.R;

/**
 * 描述:新手引导,返回键关闭
 */
public class NewUserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_user);
	}
}
