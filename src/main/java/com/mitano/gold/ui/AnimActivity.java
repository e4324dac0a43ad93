/*
 * Counts down on a splash screen and then opens AdActivity. SendMesgRunnable sends a Handler
 * message once a second, and each message lowers the counter and reposts the runnable. Once the
 * counter reaches 0, the next message launches the next screen with a slide-up transition and
 * finishes this one.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mitano.gold.config.GlobleData;

import net.jalvarex.R;

public class AnimActivity extends Activity {

	int seconds = 5;
	Handler handler;
	SendMesgRunnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is added to the shared GlobleData.activitys list before anything else runs.
		GlobleData.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anim);

		runnable = new SendMesgRunnable();
		final TextView secondsText = (TextView) findViewById(R.id.animTextId);
		secondsText.setText(seconds + " 秒");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// Starting from 5, five ticks show 4, 3, 2 and 1 (the label is not updated at
					// 0), and the sixth tick, about six seconds in, opens AdActivity.
					if (seconds == 0) {
						handler.removeCallbacks(runnable);
						Intent intent = new Intent();
						intent.setClass(AnimActivity.this, AdActivity.class);
						AnimActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.push_up_in,
								R.anim.push_up_out);
						finish();
					} else {
						seconds--;
						if (seconds > 0) {
							secondsText.setText(seconds + " 秒");
						}
						handler.postDelayed(runnable, 1000);
					}
				}
			}
		};
		handler.postDelayed(runnable, 1000);

	}

	/**
	 * The count waits while the screen is not in view (Home, or an old instance on rotation) and
	 * goes on when it comes back.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		handler.postDelayed(runnable, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (handler != null && runnable != null) {
				// Removing the pending tick on Back keeps the countdown from later opening
				// AdActivity.
				handler.removeCallbacks(runnable);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	class SendMesgRunnable implements Runnable {

		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}

	}
}
