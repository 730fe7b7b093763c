/*
 * Extends ListView with an optional pull-down refresh header, an optional banner container and a
 * load-more footer. initView adds these according to the setHasHeader, setHasBanner and
 * setHasFooter flags, so those flags must be set before initView is called. Touch moves at the top
 * of the list change the header's top padding, and onScroll switches the header between pull and
 * release states as its bottom crosses its measured height. ACTION_UP then either starts a refresh
 * through OnRefreshListener or snaps the header back. Callers end a refresh with onRefreshComplete
 * and end a footer load with setFootViewAddMore, which re-enables the footer click; scroll events
 * are taken by the list itself and forwarded to any listener given to setOnScrollListener.
 */
package com.peltetix.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.peltetix.hx.R;

/**
 * 重写ListView,添加针对头部刷新、底部加载、横幅的处理
 */
public class PullToRefreshListView2 extends ListView implements
		AbsListView.OnScrollListener {

	private Context context;
	// 刷新监听
	private OnRefreshListener mOnRefreshListener;
	// 加载监听
	private OnClickFootViewListener mFootViewListener;
	// 滚动监听
	private AbsListView.OnScrollListener mOnScrollListener;
	// 滚动状态,软件初次为0
	private int mCurrentScrollState;
	// 更新刷新状态
	private int mRefreshState;

	/**
	 * Header states: TAP_TO_REFRESH is idle, PULL_TO_REFRESH means the header is partly pulled
	 * out, RELEASE_TO_REFRESH means lifting the finger will refresh, and during REFRESHING the
	 * header touch and scroll handling is skipped until onRefreshComplete resets it.
	 */
	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private PullHeadView headView;

	private LoadAndRetryBar mFootView;

	/**
	 * Turns the arrow upside down when the pull passes the release point; fillAfter keeps it
	 * turned after the 250 ms animation ends.
	 */
	private RotateAnimation mFlipAnimation;

	/**
	 * Turns the arrow back when the pull drops below the release point after having passed it.
	 */
	private RotateAnimation mReverseFlipAnimation;

	// 头部默认高度
	private int HeadHeight = 0;

	// 最大PaddingHeight,滑动释放刷新的区域高度
	private int MaxPaddingHeight = 0;

	// 最小PaddingHeight
	private int MinPaddingHeight = 0;

	private boolean hasHeader;

	// 是否有底部
	private boolean hasFooter;

	private LinearLayout bannerView;

	private boolean hasBanner = false;

	// 底部视图是否有数据
	private boolean hasMoreData = true;

	// 是否可以执行加载
	private boolean isCanLoadMore = true;

	/**
	 * Y of the previous touch event, so each move adds only the distance since the last event to
	 * the padding.
	 */
	private int mLastMotionY;

	/**
	 * When true, the next applyHeaderPadding takes the current Y as its baseline instead of a
	 * stale mLastMotionY; it is set after the list scrolled away from the top, so coming back to
	 * the top does not make the header jump.
	 */
	private boolean lastMotionReset = true;

	/**
	 * Header top padding in pixels, held between MinPaddingHeight (header fully hidden) and
	 * MaxPaddingHeight by applyHeaderPadding.
	 */
	private int mCurrentPaddingTop = 0;

	// 底部Listener
	public static interface OnClickFootViewListener {

		public void onClickFootView();

	}

	// 刷新Listenner
	public static interface OnRefreshListener {

		public void onRefresh();
	}

	// 应用填充头
	private void applyHeaderPadding(MotionEvent ev) {
		// 获取当前Y坐标
		int py = (int) ev.getY();

		// 垂直淡入效果如果是开启的，那么也要关闭，要不然滚动条不会消失
		if (isVerticalFadingEdgeEnabled())
			setVerticalScrollBarEnabled(false);

		// 页面重置的lastMotion为记录点
		if (lastMotionReset) {
			// Example with a measured header height of 60: padding starts at -60, a 40 px drag
			// makes it -20, a further 70 px gives 50, which the clamp below cuts to
			// MaxPaddingHeight 30; dragging up past -60 is held at -60.
			mLastMotionY = py;
			lastMotionReset = false;
		}

		// 当前paddingTop 加上 Y坐标的移动距离
		mCurrentPaddingTop = (py - mLastMotionY + mCurrentPaddingTop);

		// 当前paddingTop大于0 且 当前paddingTop大于最大paddingHeight时
		if (mCurrentPaddingTop > 0 && mCurrentPaddingTop > MaxPaddingHeight)
			mCurrentPaddingTop = MaxPaddingHeight;

		// 当前paddingTop小于0 且 当前paddingTop小于最小paddingHeight时
		if (mCurrentPaddingTop < 0 && mCurrentPaddingTop < MinPaddingHeight)
			mCurrentPaddingTop = MinPaddingHeight;

		// 设置paddingTop
		headView.setPadding(headView.getPaddingLeft(), mCurrentPaddingTop,
				headView.getPaddingRight(), headView.getPaddingBottom());

		// 最后的xy坐标等于当前xy坐标
		mLastMotionY = py;
	}

	/**
	 * Measures the header before it has been laid out, so initView can read HeadHeight from
	 * getMeasuredHeight.
	 */
	private void measureView(View view) {

		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

		// A view built in code may have no layout params yet; this full-width, wrap-content
		// default is used for measuring only and is not set on the view.
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 measures the width with no size limit from a parent.
		int childWidthSpec = ViewGroup
				.getChildMeasureSpec(0, 0, layoutParams.width);

		int lpHeight = layoutParams.height;

		int childHeightSpec;

		// A fixed positive height is measured exactly; wrap or match heights get an unspecified
		// spec so the view reports its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}

		view.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Shows the header at exactly its full height (padding 0) in its refreshing look with the
	 * arrow image removed; resetHeader puts the arrow back.
	 */
	private void prepareForRefresh() {
		mCurrentPaddingTop = 0;
		headView.getIvArrow().setImageDrawable(null);
		headView.getIvArrow().clearAnimation();
		headView.setPadding(headView.getPaddingLeft(), mCurrentPaddingTop,
				headView.getPaddingRight(), headView.getPaddingBottom());
		headView.showRefreshingState();
		mRefreshState = REFRESHING;
	}

	private void resetHeader() {
		mRefreshState = TAP_TO_REFRESH;

		headView.getIvArrow().setImageResource(R.drawable.drawable_arrow);
		// 手动清除图片动画,否则图片会显示不正确
		headView.getIvArrow().clearAnimation();
		resetHeaderPadding();
	}

	/**
	 * A padding of MinPaddingHeight, the negative header height, moves the header fully above the
	 * top of the list.
	 */
	private void resetHeaderPadding() {
		mCurrentPaddingTop = MinPaddingHeight;
		headView.setPadding(headView.getPaddingLeft(), mCurrentPaddingTop,
				headView.getPaddingRight(), headView.getPaddingBottom());
	}

	/**
	 * Handles only the header; every event is still passed on to ListView, so normal scrolling and
	 * clicks keep working.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		default:
			break;
		case MotionEvent.ACTION_UP:
			// 恢复可用ScrollBar
			if (!isVerticalScrollBarEnabled())
				setVerticalScrollBarEnabled(true);

			// 刷新时间视图的top等看,后者则是判断是否刷新过,根据当前状态的不同处理方式不一样。当正在刷新时，不需要处理松开事件，
			// 如果在顶部，则表示刷新
			if (hasHeader && getFirstVisiblePosition() == 0 && mRefreshState != REFRESHING) {
				// A refresh needs the RELEASE_TO_REFRESH state set by onScroll; otherwise a header
				// that is not fully shown is hidden again by resetHeader.
				if ((headView.getBottom() >= HeadHeight || headView.getTop() >= 0)
						&& mRefreshState == RELEASE_TO_REFRESH) {
					// 开启刷新
					mRefreshState = REFRESHING;
					// 准备刷新
					prepareForRefresh();
					// From here the header ignores touches until onRefreshComplete; onRefresh does
					// nothing when no listener is set.
					onRefresh();
				} else if (headView.getBottom() < HeadHeight
						|| headView.getTop() <= 0) {
					resetHeader();
				}
			}
			mLastMotionY = y;
			break;
		// Baseline for the first move of a drag.
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// 刷新时间视图的top等看,后者则是判断是否刷新过,根据当前状态的不同处理方式不一样。
			// 状态为正在刷新时，不需要处理移动事件; a list without a header has no padding to move
			if (hasHeader && mRefreshState != REFRESHING) {
				// 如果在顶部
				if (getFirstVisiblePosition() == 0) {
					// 应用填充头
					applyHeaderPadding(ev);
				} else {
					// 从顶部开始滑动
					if (!isVerticalScrollBarEnabled())
						setVerticalScrollBarEnabled(true);
					// 如果头部的paddingTop不等于最小值,进行恢复
					if (mCurrentPaddingTop != MinPaddingHeight)
						resetHeaderPadding();
					// Away from the top the header is parked hidden, and the next move at the top
					// starts from a fresh baseline.
					lastMotionReset = true;
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 初始化方法
	 */
	public void initView() {

		// 如果有头,必须初始化刷新头
		if (hasHeader) {
			// 向上旋转180度和还原动画
			mFlipAnimation = new RotateAnimation(0, -180,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mFlipAnimation.setInterpolator(new LinearInterpolator());
			mFlipAnimation.setDuration(250);
			mFlipAnimation.setFillAfter(true);

			mReverseFlipAnimation = new RotateAnimation(-180, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
			mReverseFlipAnimation.setDuration(250);
			mReverseFlipAnimation.setFillAfter(true);

			// The header is added before the banner, so it comes first in the list's header order.
			headView = new PullHeadView(context);
			addHeaderView(headView);
			mRefreshState = TAP_TO_REFRESH;
			// HeadHeight feeds the hide padding and the fully-shown test used by onScroll and
			// ACTION_UP.
			measureView(headView);
			// 获得head的高度,作为HeadHeight
			HeadHeight = headView.getMeasuredHeight();
			// 最大paddingHeight默认为30
			MaxPaddingHeight = 30;
			// 最小paddingHeight默认为0 - HeadHeight
			MinPaddingHeight = 0 - HeadHeight;

			// 重置head的paddingTop
			resetHeaderPadding();
		}

		setDividerHeight(0);

		// 如果有横幅
		if (hasBanner) {
			bannerView = new LinearLayout(context);
			LayoutParams bannerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			bannerView.setLayoutParams(bannerParams);
			// 添加到头部
			addHeaderView(bannerView);
		}

		// 初始化FootView
		mFootView = new LoadAndRetryBar(context);
		// Clicks are taken by the inner frame with id loading_and_retry_bar, not by the footer
		// view itself.
		FrameLayout listviewfoot = (FrameLayout) mFootView
				.findViewById(R.id.loading_and_retry_bar);
		mFootView.setErrorMsg("");
		listviewfoot
		.setOnClickListener(new FrameLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One load at a time: setFootViewAddMore allows the next.
				if (mFootViewListener != null && hasMoreData && isCanLoadMore) {
					// Cleared before notifying, so further taps are ignored during the load; only
					// setFootViewAddMore sets it true again.
					isCanLoadMore = false;
					setFootViewAdding();
					mFootViewListener.onClickFootView();
				}
			}
		});

		// 如果有底部,则添加底部
		if (hasFooter) {
			// Without hasFooter the footer is still built, and setFootViewAddMore adds it later as
			// a non-selectable footer.
			addFooterView(mFootView);
		}

		// 添加滑动监听
		super.setOnScrollListener(this);
	}

	/**
	 * 刷新方法
	 */
	public void onRefresh() {
		if (mOnRefreshListener != null && hasHeader)
			mOnRefreshListener.onRefresh();
	}

	// 刷新完成
	public void onRefreshComplete(boolean success) {
		// success only decides whether the header's time label is updated; in both cases the
		// header is hidden and the list scrolls back to the top.
		if (hasHeader) {
			if (success) {
				headView.updateTimeLabel();
			}
			resetHeader();
			invalidateViews();
			setSelection(0);
		}
	}

	public boolean isHasBanner() {
		return hasBanner;
	}

	public boolean isHasFooter() {
		return hasFooter;
	}

	public boolean isHasHeader() {
		return hasHeader;
	}

	public boolean isHasMoreData() {
		return hasMoreData;
	}

	protected void layoutChildren() {

		super.layoutChildren();
	}

	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);
	}

	/**
	 * Returns true without calling super, so the list itself does not act on trackball events.
	 */
	public boolean onTrackballEvent(MotionEvent event) {

		return true;
	}

	public LinearLayout getOutBannerView() {
		return bannerView;
	}

	/**
	 * 设置加载区显示
	 * 
	 * @param show
	 *            是否显示
	 * @param refreshable
	 *            是否可加载
	 * @param errorMsg
	 *            错误文字
	 */
	public void setFootViewAddMore(boolean show, boolean refreshable,
			String errorMsg) {
		// Re-enables the footer click that the click handler in initView blocked, whatever the
		// outcome of the load.
		isCanLoadMore = true;
		this.hasMoreData = show;

		// 如果ListView中未添加FootView
		if (getFooterViewsCount() <= 0) {
			// Added as non-selectable, and only when the list has no footer at all.
			addFooterView(mFootView, null, false);
		}

		// 如果没数据,无法加载,显示无据更多
		if (!show) {
			// show false means no more data, so the footer shows the no-data message instead of
			// errorMsg.
			mFootView.setNoDataMsg();

		}
		// 如果有数据
		else {
			mFootView.setErrorMsg(errorMsg);

		}
	}

	public LoadAndRetryBar getmFootView() {
		return mFootView;
	}

	/**
	 * 让底部视图显示加载状态
	 */
	public void setFootViewAdding() {
		mFootView.showLoadingBar();
	}

	public void setHasBanner(boolean hasBanner) {
		this.hasBanner = hasBanner;
	}

	public void setHasFooter(boolean hasFooter) {
		this.hasFooter = hasFooter;
	}

	public void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	public void setHasMoreData(boolean hasData) {
		this.hasMoreData = hasData;
	}

	public void setOnClickFootViewListener(OnClickFootViewListener listener) {
		this.mFootViewListener = listener;
	}

	// 设置刷新监听
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * Only stores the listener; the list stays registered as its own scroll listener from initView
	 * and forwards both callbacks, so the header logic in onScroll keeps running.
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {

		mOnScrollListener = l;

	}

	@Override
	public void setSelection(int position) {

		// 如果position大于0
		if (position > 0)
			super.setSelection(position);
		else {
			// Any position of 0 or below goes to the top.
			super.setSelection(0);
		}
	}

	/**
	 * 显示刷新状态
	 */
	public void setStateRefreshing() {
		// Shows the refreshing header without calling the refresh listener, for refreshes the
		// caller starts itself.
		if (hasHeader) {
			mRefreshState = REFRESHING;
			prepareForRefresh();
			setSelection(0);
		}
	}

	public void setmFootView(LoadAndRetryBar loadBar) {
		mFootView = loadBar;
	}

	public PullToRefreshListView2(Context context) {
		super(context);
		this.context = context;
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当前滚动状态为ScrollState
		mCurrentScrollState = scrollState;

		if (mOnScrollListener != null)
			mOnScrollListener.onScrollStateChanged(view, scrollState);
	}

	/**
	 * Header states change only while the finger drags the list (not during a fling), with the
	 * first item at the top and no refresh running.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// 滑动
		if (hasHeader
				&& mCurrentScrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& mRefreshState != REFRESHING && firstVisibleItem == 0) {
			// The header is fully out once its bottom reaches HeadHeight, the measure ACTION_UP
			// uses; the state changes only when the pull crosses it.
			if (headView.getBottom() < HeadHeight) {
				if (mRefreshState != PULL_TO_REFRESH) {
					headView.showPullState();

					// The arrow turns back only when leaving RELEASE_TO_REFRESH; coming from the
					// idle state it was never turned.
					if (mRefreshState != TAP_TO_REFRESH) {
						headView.getIvArrow().clearAnimation();
						headView.getIvArrow().startAnimation(mReverseFlipAnimation);
					}

					mRefreshState = PULL_TO_REFRESH;
				}
			} else if (mRefreshState != RELEASE_TO_REFRESH) {
				// Reached once per crossing: the header is fully out, so the label and a half-turn
				// of the arrow show that releasing will refresh.
				headView.showReleaseState();
				headView.getIvArrow().clearAnimation();
				// 旋转
				headView.getIvArrow().startAnimation(mFlipAnimation);
				mRefreshState = RELEASE_TO_REFRESH;
			}
		}

		if (mOnScrollListener != null)
			mOnScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);

	}
}
