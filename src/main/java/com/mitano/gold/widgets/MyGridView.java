/*
 * Picture grid that owns a separately inflated header with a progress bar, tip text and
 * last-updated time, which the screen places itself. onRefreshComplete swaps the loading tips for
 * the time, and onScroll hides the header once the grid is scrolled past its first item.
 */
package com.mitano.gold.widgets;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.jalvarex.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 图片网格。getView()给出它的头部(加载提示及上次更新时间),由界面放在网格上方;
 * 头部只在网格位于顶部时显示。
 */
public class MyGridView extends GridView {
	private View headView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
	}

	public View getView() {
		return headView;
	}

	/**
	 * 一次加载结束:收起加载提示,显示更新时间
	 */
	public void onRefreshComplete() {
		progressBar.setVisibility(View.GONE);
		tipsTextView.setVisibility(View.GONE);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		lastUpdatedTextView.setText("上次更新: " + format.format(new Date()));
		lastUpdatedTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Not an override: GridView does not implement OnScrollListener, so this runs only when a
	 * scroll listener forwards its onScroll call here.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		headView.setVisibility(firstVisibleItem == 0 ? View.VISIBLE : View.GONE);
	}
}
