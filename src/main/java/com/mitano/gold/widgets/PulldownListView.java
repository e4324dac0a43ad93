/*
 * A ListView with a pull-down header and a load-more footer, both driven from onTouchEvent. At the
 * top of the list, moving the finger down widens the header by shifting its top padding. Releasing
 * once the header is taller than its natural height starts a refresh and calls onRefresh, and the
 * header stays open until stopRefresh. At the bottom, moving the finger up adds to mFooterPull;
 * releasing past the threshold, or tapping an enabled footer, calls onLoadMore, and loading lasts
 * until stopLoadMore.
 */
package com.mitano.gold.widgets;

import net.jalvarex.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、加载更多的ListView。自带一个下拉头部(列表位置0),拉过头部高度松开即刷新;
 * 底部"查看更多"点击或在底部上拉松开即加载更多。
 */
public class PulldownListView extends ListView {
	/**
	 * For example, 90 px of finger travel opens the header by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f; // 手指移动距离与头部伸出高度之比
	/**
	 * mFooterPull is compared with this value after the same division, so about 90 px of raw
	 * upward travel is needed to reach it.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50; // 在底部上拉超过此距离松开即加载更多
	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_REFRESHING = 2;

	/**
	 * -1 means no gesture is being tracked; every action other than DOWN and MOVE resets it to
	 * this value.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 下拉头部
	private View mHeaderView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	private int mHeaderViewHeight; // 头部内容的高度
	private int mVisibleHeight; // 头部当前伸出的高度
	/**
	 * Set on a release past full height and cleared only by stopRefresh; while it is set, the
	 * header text is not changed by dragging.
	 */
	private boolean mPullRefreshing = false;

	// 加载更多的底部
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Upward travel at the bottom of the list, in the same divided units as the header; cleared on
	 * release.
	 */
	private float mFooterPull;

	public PulldownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mArrowImageView = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHintTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mTimeTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Measuring with unspecified width and height gives the header's natural height before any
		// layout.
		mHeaderView.measure(0, 0);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		// Top padding of minus the full height hides the header until it is pulled.
		setVisibleHeight(0);
		// Passing false keeps the header from being selected or clicked as a list row.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 打开或关闭加载更多(关闭时底部收起)
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Enabling also clears mPullLoading, so a load still in progress is forgotten.
		if (enable) {
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			// When disabled, only the footer's content is hidden; the footer view stays in the
			// list as a row.
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	public void removeFoot() {
		removeFooterView(mFooterView);
	}

	public void addFootView() {
		addFooterView(mFooterView, null, false);
	}

	public void setRefreshTime(String time) {
		mTimeTextView.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so repeated calls do no harm.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no DOWN was seen since the last reset, the first event seeds mLastY so its delta is
		// zero.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The difference in raw screen Y since the previous event; positive means the finger
			// moved down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top of the list, the header moves whenever it is already open, even on upward
			// moves that close it again, or when the finger moves down.
			if (getFirstVisiblePosition() == 0 && (mVisibleHeight > 0 || deltaY > 0)) {
				// 在顶部下拉,头部伸出
				setVisibleHeight(mVisibleHeight + (int) (deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					setHeaderState(mVisibleHeight > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
				}
				// Keeps the list pinned at position 0 so the header being pulled stays on screen.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && deltaY < 0
					&& getLastVisiblePosition() == getCount() - 1) {
				// 在底部上拉
				mFooterPull -= deltaY / OFFSET_RADIO;
				mFooterHintView.setText(mFooterPull > PULL_LOAD_MORE_DELTA
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		// UP, CANCEL and every other action end the gesture in the same way.
		default:
			mLastY = -1;
			if (mVisibleHeight > 0) {
				// The refresh starts only on the first release past full height; later releases
				// during a refresh only snap the header back.
				if (!mPullRefreshing && mVisibleHeight > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// While refreshing, the header settles at its natural height; otherwise it closes.
				setVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
			}
			if (mFooterPull > 0) {
				if (mFooterPull > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				} else {
					mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
				}
				mFooterPull = 0;
			}
			break;
		}
		// The list's own handling still scrolls and handles taps.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Also reached from the footer tap, which is wired up only when load-more is enabled.
		mPullLoading = true;
		mFooterHintView.setText(R.string.xlistview_header_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * 头部伸出的高度,由头部的上边距控制
	 */
	private void setVisibleHeight(int height) {
		// Negative heights are clamped to zero; with a natural height of 60, height 30 gives a top
		// padding of -30.
		mVisibleHeight = height < 0 ? 0 : height;
		mHeaderView.setPadding(0, mVisibleHeight - mHeaderViewHeight, 0, 0);
	}

	private void setHeaderState(int state) {
		mArrowImageView.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_NORMAL:
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			mHintTextView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
