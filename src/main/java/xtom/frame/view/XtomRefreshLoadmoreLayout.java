package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container around a list: pulling down while the list is at its top starts a refresh,
 * pulling up while it is at its end starts a load-more. A text header or footer shows meanwhile,
 * until the caller reports the result with refreshSuccess/refreshFailed or
 * loadmoreSuccess/loadmoreFailed.
 */
public class XtomRefreshLoadmoreLayout extends LinearLayout {
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_REFRESHING = 2;
	private static final int STATE_LOADINGMORE = 3;

	private TextView header;
	private TextView footer;
	private OnStartListener startListener;
	private boolean refreshable = true;
	private boolean loadmoreable = true;
	private int state = STATE_IDLE;

	/**
	 * A pull must reach this height (px) to start a refresh. The header shows at this height
	 * while refreshing, and the footer always has it.
	 */
	private int threshold;
	private int touchSlop;
	private float downY;
	/**
	 * Where the finger was when the list was first seen at its end in the current gesture, or -1.
	 */
	private float endY = -1;

	public XtomRefreshLoadmoreLayout(Context context) {
		super(context);
		init(context);
	}

	public XtomRefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		threshold = (int) (50 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = newTextView(context);
		footer = newTextView(context);
		footer.setText("正在加载");
		// Both go in before any child from XML: addView below keeps the header first and the
		// footer last.
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
	}

	private TextView newTextView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		tv.setTextColor(0xff999999);
		tv.setVisibility(GONE);
		return tv;
	}

	/**
	 * Content goes between the header and the footer. A child that fills the height is given the
	 * space the header and footer leave.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child == header || child == footer) {
			super.addView(child, index, params);
			return;
		}
		if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			LayoutParams lp = params instanceof LayoutParams ? (LayoutParams) params
					: new LayoutParams(params.width, 0);
			lp.height = 0;
			lp.weight = 1f;
			params = lp;
		}
		int footerIndex = indexOfChild(footer);
		if (index < 0 || index > footerIndex - 1) {
			index = footerIndex;
		} else {
			index = index + 1;
		}
		super.addView(child, index, params);
	}

	/**
	 * The first child between header and footer: the list the gestures are read from.
	 */
	private View getContent() {
		int index = indexOfChild(header) + 1;
		View child = getChildAt(index);
		return child == footer ? null : child;
	}

	private boolean isAtTop() {
		View content = getContent();
		if (content == null) {
			return true;
		}
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			if (list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return !content.canScrollVertically(-1);
	}

	private boolean isAtEnd() {
		View content = getContent();
		if (content == null) {
			return true;
		}
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			int count = list.getChildCount();
			if (count == 0) {
				return true;
			}
			return list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom()
					<= list.getHeight() - list.getPaddingBottom();
		}
		return !content.canScrollVertically(1);
	}

	/**
	 * Watches every gesture, including those the list scrolls itself: once the list is at its end,
	 * a further pull up by the threshold starts a load-more.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				endY = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (loadmoreable && state == STATE_IDLE && ev.getY() < downY) {
					if (isAtEnd()) {
						if (endY < 0) {
							endY = ev.getY();
						} else if (endY - ev.getY() >= threshold) {
							startLoadmore();
						}
					} else {
						endY = -1;
					}
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Takes over a downward drag that starts while the list is at its top.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (canStartPull(ev)) {
			startPull();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Reached when no child took the gesture (or after onInterceptTouchEvent took it).
		if (canStartPull(ev)) {
			startPull();
		}
		if (state != STATE_PULLING) {
			return ev.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Half the finger's travel, so the header follows with some resistance.
				int height = (int) Math.max(0, (ev.getY() - downY) / 2);
				header.setText(height >= threshold ? "松开刷新" : "下拉刷新");
				setHeaderHeight(height);
				break;
			case MotionEvent.ACTION_UP:
				if (header.getLayoutParams().height >= threshold) {
					startRefresh();
				} else {
					hideHeader();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				hideHeader();
				break;
		}
		return true;
	}

	private boolean canStartPull(MotionEvent ev) {
		return ev.getAction() == MotionEvent.ACTION_MOVE && refreshable && state == STATE_IDLE
				&& ev.getY() - downY > touchSlop && isAtTop();
	}

	private void startPull() {
		state = STATE_PULLING;
		header.setText("下拉刷新");
		header.setVisibility(VISIBLE);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
	}

	private void hideHeader() {
		state = STATE_IDLE;
		setHeaderHeight(0);
		header.setVisibility(GONE);
	}

	/**
	 * Shows the refreshing header and calls onStartRefresh, as a finished pull does. Does nothing
	 * while a refresh or load-more is in progress.
	 */
	public void startRefresh() {
		if (state == STATE_REFRESHING || state == STATE_LOADINGMORE) {
			return;
		}
		state = STATE_REFRESHING;
		header.setText("正在刷新");
		header.setVisibility(VISIBLE);
		setHeaderHeight(threshold);
		if (startListener != null) {
			startListener.onStartRefresh(this);
		}
	}

	/**
	 * Shows the loading footer and calls onStartLoadmore, as a pull up at the list's end does.
	 * Does nothing while a refresh or load-more is in progress.
	 */
	public void startLoadmore() {
		if (state != STATE_IDLE) {
			return;
		}
		state = STATE_LOADINGMORE;
		footer.setVisibility(VISIBLE);
		if (startListener != null) {
			startListener.onStartLoadmore(this);
		}
	}

	public void refreshSuccess() {
		stopRefresh();
	}

	public void refreshFailed() {
		stopRefresh();
	}

	public void loadmoreSuccess() {
		stopLoadmore();
	}

	public void loadmoreFailed() {
		stopLoadmore();
	}

	private void stopRefresh() {
		if (state == STATE_REFRESHING) {
			hideHeader();
		}
	}

	private void stopLoadmore() {
		if (state == STATE_LOADINGMORE) {
			state = STATE_IDLE;
			footer.setVisibility(GONE);
		}
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public void setLoadmoreable(boolean loadmoreable) {
		this.loadmoreable = loadmoreable;
	}

	public void setOnStartListener(OnStartListener startListener) {
		this.startListener = startListener;
	}

	public interface OnStartListener {
		void onStartRefresh(XtomRefreshLoadmoreLayout v);

		void onStartLoadmore(XtomRefreshLoadmoreLayout v);
	}
}
