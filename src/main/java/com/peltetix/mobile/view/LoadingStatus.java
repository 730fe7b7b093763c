/*
 * Switches one container between a content view and three status panels (empty, error and
 * loading), all inflated from one layout into this frame. Callers register the content view with
 * setShowView before any showState call, since every state changes its visibility. showState then
 * makes the matching views visible, hides the rest and records the state for getLoadState.
 */
package com.peltetix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peltetix.hx.R;

public class LoadingStatus extends FrameLayout {
	public static final int FINISH = 0;
	public static final int EMPTY = 1;
	public static final int ERROR = 2;
	public static final int LOADING = 3;
	public static final int ONLY_EMPTY = 4;

	/**
	 * Last state applied by showState; it reads 0, the FINISH value, before any call.
	 */
	private int layoutType;
	/**
	 * Public so callers can attach their own retry action; it is looked up inside the error panel.
	 */
	public Button retryButton = null;

	private Context mContext = null;
	private LinearLayout mEmptyLinear = null;
	private LinearLayout mErrorLinear = null;
	private RelativeLayout mLoadingRelative = null;
	private View mShowView = null;

	public LoadingStatus(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public LoadingStatus(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public LoadingStatus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	public int getLoadState() {
		return layoutType;
	}

	public void initView() {
		// Attaches the inflated layout directly to this frame, which is why the panels can be
		// found on this view.
		LayoutInflater.from(mContext).inflate(R.layout.load_state_layout, this,
				true);
		mEmptyLinear = (LinearLayout) findViewById(R.id.ll_home_activity_empty);
		mErrorLinear = (LinearLayout) findViewById(R.id.ll_home_activity_error);
		mLoadingRelative = (RelativeLayout) findViewById(R.id.rl_home_activity_loading);
		retryButton = (Button) mErrorLinear
				.findViewById(R.id.btn_home_activity_try);
	}

	public void setShowView(View view) {
		mShowView = view;
	}

	/**
	 * A value outside the five constants matches no case, leaving visibility and the recorded
	 * state unchanged.
	 */
	public void showState(int state) {
		switch (state) {
		case LoadingStatus.FINISH:
			mShowView.setVisibility(View.VISIBLE);
			mEmptyLinear.setVisibility(View.GONE);
			mErrorLinear.setVisibility(View.GONE);
			mLoadingRelative.setVisibility(View.GONE);
			layoutType = state;
			break;
		case LoadingStatus.EMPTY:
			mShowView.setVisibility(View.GONE);
			mEmptyLinear.setVisibility(View.VISIBLE);
			mErrorLinear.setVisibility(View.GONE);
			mLoadingRelative.setVisibility(View.GONE);
			layoutType = state;
			break;
		case LoadingStatus.ERROR:
			mShowView.setVisibility(View.GONE);
			mEmptyLinear.setVisibility(View.GONE);
			mErrorLinear.setVisibility(View.VISIBLE);
			mLoadingRelative.setVisibility(View.GONE);
			layoutType = state;
			break;
		case LoadingStatus.LOADING:
			mShowView.setVisibility(View.GONE);
			mEmptyLinear.setVisibility(View.GONE);
			mErrorLinear.setVisibility(View.GONE);
			mLoadingRelative.setVisibility(View.VISIBLE);
			layoutType = state;
			break;
		// Unlike EMPTY, keeps the content visible alongside the empty panel.
		case LoadingStatus.ONLY_EMPTY:
			mShowView.setVisibility(View.VISIBLE);
			mEmptyLinear.setVisibility(View.VISIBLE);
			mErrorLinear.setVisibility(View.GONE);
			mLoadingRelative.setVisibility(View.GONE);
			layoutType = state;
			break;
		}
	}

}
