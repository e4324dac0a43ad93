/*
 * Plays the video whose address arrives in the videoPath intent extra, starting playback at once.
 * One click handler routes four buttons to play, pause, stop and close.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.VideoView;

import net.jalvarex.R;

/**
 * 描述:播放新闻视频
 */
public class NewsVideoActivity extends Activity implements OnClickListener {
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsvideo);
		videoView = (VideoView) findViewById(R.id.surfaceView1);
		findViewById(R.id.btnPlayUrl).setOnClickListener(this);
		findViewById(R.id.btnPause).setOnClickListener(this);
		findViewById(R.id.btnStop).setOnClickListener(this);
		findViewById(R.id.btnback).setOnClickListener(this);
		String videoPath = getIntent().getStringExtra("videoPath");
		videoView.setVideoURI(Uri.parse(videoPath));
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlayUrl:
			videoView.start();
			break;
		case R.id.btnPause:
			videoView.pause();
			break;
		case R.id.btnStop:
			// Stop is done as pause plus a rewind to 0 rather than releasing the player, so the
			// play button can start the video again from the beginning.
			videoView.pause();
			videoView.seekTo(0);
			break;
		case R.id.btnback:
			finish();
			break;
		}
	}
}
