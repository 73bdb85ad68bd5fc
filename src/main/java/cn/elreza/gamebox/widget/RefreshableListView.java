/*
 * Adds pull-to-refresh and load-more to a list view. A header, inflated and measured in the
 * constructor, stays hidden by a negative top padding equal to its own height. onTouchEvent tracks
 * a drag from the top of the list through four states that updateHeader draws: 3 hidden, 1
 * pulling, 0 far enough to refresh on release, 2 refreshing. Releasing in state 0 and an idle stop
 * at the last row both call the same RefreshListener, after which completeRefresh must be called
 * to hide the header and reset the footer.
 */
package cn.elreza.gamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.lib.util.Utils;

import java.text.DateFormat;
import java.util.Date;

public class RefreshableListView extends ListView implements AbsListView.OnScrollListener {
	private ImageView arrowImage;
	private View footerView = null;
	private LayoutInflater inflater;
	private LinearLayout headerView;
	private ProgressBar progressBar;
	private TextView tipText;
	private TextView timeText;
	private RefreshListener refreshListener;
	private ScrollCallback scrollCallback;
	private GestureDetector gestureDetector;
	private RotateAnimation flipUpAnim;
	private RotateAnimation flipDownAnim;
	/**
	 * Index of the first visible row, kept by onScroll; a drag only begins when it is 0.
	 */
	private int firstVisibleItem;
	/**
	 * Measured header height in pixels; it is both the hiding padding and the pull distance needed
	 * to reach state 0.
	 */
	private int headerHeight;
	/**
	 * Starts at 3, the hidden state.
	 */
	private int state = 3;
	/**
	 * Y of the touch where the current drag began; every padding and threshold is measured from
	 * it.
	 */
	private int startY;
	/**
	 * Set while a load-more is running, so that another idle stop at the bottom does not call
	 * onRefresh again.
	 */
	private boolean loadingMore;
	private boolean dragging;
	/**
	 * Set on entering state 0, so that falling back to state 1 flips the arrow back; cleared on
	 * release.
	 */
	private boolean readyToRefresh;
	/**
	 * Gates all drag handling in onTouchEvent; setonRefreshListener turns it on.
	 */
	private boolean refreshable = false;

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = LayoutInflater.from(context);
		gestureDetector = new GestureDetector(context, new VerticalScrollListener(this));

		headerView = (LinearLayout) inflater.inflate(2130903098, null);
		arrowImage = (ImageView) headerView.findViewById(R.id.listview_header_arrow);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(70);
		progressBar = (ProgressBar) headerView.findViewById(R.id.listview_header_progress);
		tipText = (TextView) headerView.findViewById(R.id.listview_header_text);
		timeText = (TextView) headerView.findViewById(R.id.listview_header_time);

		// The header is measured by hand, before any layout pass, to learn its height; the
		// negative padding then pushes it fully above the top of the list.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		addHeaderView(headerView);
		setOnScrollListener(this);

		// Each animation turns the arrow half a turn about its centre in 300 ms, and fillAfter
		// keeps it at the end angle instead of snapping back.
		flipUpAnim = new RotateAnimation(0f, -180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(300L);
		flipUpAnim.setFillAfter(true);

		flipDownAnim = new RotateAnimation(-180f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(300L);
		flipDownAnim.setFillAfter(true);
	}

	/**
	 * Draws the header for the current state; callers change state first and then call it.
	 */
	private void updateHeader() {
		switch (state) {
			case 0:
				arrowImage.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				tipText.setVisibility(View.VISIBLE);
				timeText.setVisibility(View.VISIBLE);

				arrowImage.clearAnimation();
				// Flips the arrow as the drag passes the threshold.
				arrowImage.startAnimation(flipUpAnim);

				tipText.setText("松开立即刷新");
				break;
			case 1:
				progressBar.setVisibility(View.INVISIBLE);
				tipText.setVisibility(View.VISIBLE);
				timeText.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.VISIBLE);
				// Only a return from state 0 flips the arrow back; when coming from the hidden
				// state, the arrow was never turned.
				if (this.readyToRefresh) {
					this.readyToRefresh = false;
					arrowImage.clearAnimation();
					arrowImage.startAnimation(flipDownAnim);
					tipText.setText("下拉刷新");
				} else {
					tipText.setText("下拉刷新");
				}
				break;
			case 2:
				// Padding 0 shows the whole header for as long as the refresh runs.
				headerView.setPadding(0, 0, 0, 0);
				headerView.invalidate();

				progressBar.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.INVISIBLE);

				tipText.setText("正在刷新...");
				timeText.setVisibility(View.VISIBLE);
				break;
			case 3:
				// Hidden again: the top padding is minus the header height.
				headerView.setPadding(0, -1 * headerHeight, 0, 0);
				headerView.invalidate();

				progressBar.setVisibility(View.INVISIBLE);
				arrowImage.clearAnimation();
				arrowImage.setImageResource(2130837510);
				tipText.setText("下拉刷新");
				timeText.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Measures a view that has no parent yet. Width comes from its layout width with no parent
	 * size. Height is exact only for a positive fixed height and is otherwise left to the content.
	 * A view without layout params is treated as full width and wrap-content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);

		int lpHeight = p.height;

		int childHeightSpec;
		if (lpHeight > 0) childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		else childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Ends either kind of refresh. State returns to 3, the time text gets the current date and
	 * time in the default locale's format, and the header is hidden. The footer views and
	 * loadingMore are reset only when a footer exists.
	 */
	public final void completeRefresh() {
		state = PULL_TO_REFRESH;
		DateFormat format = DateFormat.getDateTimeInstance();
		timeText.setText("最近更新:" + format.format(new Date()));
		updateHeader();

		if (this.footerView != null) {
			this.loadingMore = false;
			footerView.findViewById(R.id.dialogTitle).setVisibility(View.VISIBLE);
			footerView.findViewById(R.id.pull_to_refresh_progress).setVisibility(View.VISIBLE);
			footerView.findViewById(R.id.listview_footer_progress).setVisibility(View.INVISIBLE);
			footerView.findViewById(R.id.listview_footer_stoptext).setVisibility(View.INVISIBLE);
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both must agree. The gesture detector only votes for interception on mostly vertical
		// scrolls; it sees every event (no short-circuit), so its vote measures this drag.
		return super.onInterceptTouchEvent(ev) & this.gestureDetector.onTouchEvent(ev);
	}

	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		// Read by onTouchEvent to decide whether a drag may start.
		this.firstVisibleItem = firstVisible;
		if (this.scrollCallback != null) {
			ScrollCallback callback = this.scrollCallback;
			callback.onScrolled();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.scrollCallback != null) {
			ScrollCallback callback = this.scrollCallback;
			callback.onScrolled();
		}
		// Only an idle stop matters. When the last adapter position is visible (that count
		// includes header and footer rows), a load-more starts, unless one is already running or
		// no listener or footer is set.
		switch (scrollState) {
			case SCROLL_STATE_IDLE:
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if ((this.refreshListener != null) && (this.footerView != null) && (!this.loadingMore)) {
						this.loadingMore = true;
						this.footerView.findViewById(R.id.dialogTitle).setVisibility(View.INVISIBLE);
						this.footerView.findViewById(R.id.pull_to_refresh_progress).setVisibility(View.INVISIBLE);
						this.footerView.findViewById(R.id.listview_footer_progress).setVisibility(View.VISIBLE);
						this.footerView.findViewById(R.id.listview_footer_stoptext).setVisibility(View.VISIBLE);
						this.refreshListener.onRefresh();
					}
				}
				break;
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (this.refreshable) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A press starts a drag only when the list is at its top and no drag is
					// active.
					if ((this.firstVisibleItem == 0) && (!this.dragging)) {
						this.startY = (int) event.getY();
						this.dragging = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					// Releasing in state 1 drops back to hidden with no refresh, while releasing
					// in state 0 shows the refreshing header and calls the listener. During a
					// refresh (state 2), a release changes nothing.
					if (this.state != 2) {
						if (this.state == 1) {
							this.state = 3;
							updateHeader();
						}
						if (this.state == 0) {
							this.state = 2;
							updateHeader();
							if (this.refreshListener != null) {
								this.refreshListener.onRefresh();
							}
						}
					}
					// Every release ends the drag, whatever the state.
					this.dragging = false;
					this.readyToRefresh = false;
					break;
				case MotionEvent.ACTION_MOVE:
					int nowScrollY = (int) event.getY();

					// A drag can also begin mid-gesture, once a scroll reaches the top; the start
					// point is then where the top was reached.
					if (!this.dragging && this.firstVisibleItem == 0) {
						this.dragging = true;
						this.startY = nowScrollY;
					}

					// The checks run in this order within one move, so one event can take state 1
					// to 0 but state 3 only to 1. Example with headerHeight 100 and startY 200: y
					// 250 gives delta 50, state 3 to 1, padding -50. y 320 gives delta 120, state
					// 1 to 0, padding 20. y 260 gives delta 60, state 0 to 1, arrow flipped back,
					// padding -40.
					if ((this.state != 2) && (this.dragging)) {
						if (this.state == 0) {
							if (((nowScrollY - this.startY < this.headerHeight) && (nowScrollY - this.startY > 0))) {
								this.state = 1;
								this.updateHeader();
							} else if (nowScrollY - this.startY <= 0) {
								this.state = 3;
								this.updateHeader();
							}
						}
						if (this.state == 1) {
							if (nowScrollY - this.startY >= this.headerHeight) {
								this.state = 0;
								this.readyToRefresh = true;
								this.updateHeader();
							} else if (nowScrollY - this.startY <= 0) {
								this.state = 3;
								this.updateHeader();
							}
						}
						// From hidden, any move below the start point begins a pull.
						if ((this.state == 3) && (nowScrollY - this.startY > 0)) {
							this.state = 1;
							this.updateHeader();
						}
						if (this.state == 1) {
							// In state 1 the header shows exactly as far as the finger has moved:
							// padding is -headerHeight + delta.
							this.headerView.setPadding(0, -1 * this.headerHeight + (nowScrollY - this.startY), 0, 0);
							this.headerView.invalidate();
						}
						if (this.state == 0) {
							// Past the threshold, the header's top keeps following the finger
							// down.
							this.headerView.setPadding(0, nowScrollY - this.startY - this.headerHeight, 0, 0);
							this.headerView.invalidate();
						}
					}
					break;
			}
		}
		// Whatever the drag did, the event still reaches the list's own scrolling. An exception
		// from it is logged, and the event is reported as not handled.
		try {
			return super.onTouchEvent(event);
		} catch (Exception e) {
			Utils.logError("RefreshableListView", "RefreshableListView.onTouchEvent ", e);
		}
		return false;
	}

	public void setOnScrollCallBack(ScrollCallback scrollCallback) {
		this.scrollCallback = scrollCallback;
	}

	/**
	 * Turning this off stops drag tracking but not load-more, which needs only a listener and a
	 * footer.
	 */
	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	/**
	 * Registering a listener also enables pull-to-refresh.
	 */
	public void setonRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		this.refreshable = true;
	}

	/**
	 * The value completeRefresh returns state to; it equals the hidden state.
	 */
	private static final int PULL_TO_REFRESH = 3;
}
