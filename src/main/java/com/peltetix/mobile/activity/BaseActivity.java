/*
 * Base screen for the app's activities: after a layout is inflated through setContentView, it
 * looks up the optional title bar and tips views by id and wires the back arrow to
 * appBackListener. Subclasses must call setContentView before any title, tips or loading helper,
 * because those helpers use the views found there. The loading overlay is built lazily on the
 * first setLoadingTips call, added into the layout's view_container, and hidden again by
 * hideLoadingTips.
 */
package com.peltetix.mobile.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltetix.hx.R;
import com.peltetix.mobile.view.LoadingView;

/**
 * 说明：所有子类Activity基类
 * 
 */
public class BaseActivity extends FragmentActivity {
	protected RelativeLayout view_container;
	private LoadingView viewLoading;
	private RelativeLayout layout_tips_view;
	private TextView tv_tips_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		// super must inflate the layout first so the lookups below can find the views.
		super.setContentView(layoutResID);
		initTitle();
		initLoadView();
	}

	/**
	 * If the layout has no tips views, findViewById returns null and these fields stay null.
	 */
	private void initLoadView() {
		layout_tips_view = (RelativeLayout) findViewById(R.id.layout_tips_view);
		tv_tips_view = (TextView) findViewById(R.id.tv_tips_view);
	}
	
	/**
	 * Precondition: the layout contains layout_tips_view and tv_tips_view.
	 */
	protected void showTipsLayout(String tips){
		tv_tips_view.setText(tips);
		layout_tips_view.setVisibility(View.VISIBLE);
	}
	
	protected void hideTipsLayout(){
		layout_tips_view.setVisibility(View.GONE);
	}
	

	/**
	 * Does nothing until setLoadingTips has created the overlay.
	 */
	public void hideLoadingTips() {
		if (viewLoading != null) {
			viewLoading.showState(LoadingView.HIDE, null);
			view_container.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the overlay once, using a double-checked lock on this activity; if the layout has no
	 * view_container, nothing is shown and the next call looks it up again.
	 */
	public void setLoadingTips() {
		if (view_container == null) {
			synchronized (this) {
				if (view_container == null) {
					view_container = (RelativeLayout) this.findViewById(R.id.view_container);
					if (view_container != null) {
						viewLoading = new LoadingView(this);
						view_container.addView(viewLoading);
					}
				}
			}
		}

		// Every call shows the container and puts the overlay back into LOADING, so it can be
		// reused after hideLoadingTips.
		if (view_container != null) {
			view_container.setVisibility(View.VISIBLE);
			viewLoading.showState(LoadingView.LOADING, null);
		}
	}
	
	/**
	 * Default back action closes the screen; subclasses override it to change that.
	 */
	protected void appBackListener(){
		finish();
	}
	
	private TextView app_title;
	private ImageView app_back;
	private RelativeLayout layout_title;
	/**
	 * The title bar is optional: without layout_title the title fields stay null, so the title
	 * setters below need a layout that contains it.
	 */
	private void initTitle(){
		layout_title = (RelativeLayout)findViewById(R.id.layout_title);
		if(layout_title != null){
			app_back = (ImageView) findViewById(R.id.app_back);
			app_title = (TextView) findViewById(R.id.app_title);
			app_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					appBackListener();
				}
			});
		}
	}
	public void setAppTitle(String title) {
		app_title.setText(title);
	}
	/**
	 * Same as setAppTitle(String), and also shows the back arrow.
	 */
	public void setBackAppTitle(String title) {
		app_title.setText(title);
		app_back.setVisibility(View.VISIBLE);
	}
	public void setAppTitle(int resid) {
		app_title.setText(resid);
	}
	/**
	 * GONE also frees the bar's space in the layout.
	 */
	public void showAppTitle(boolean isShow) {
		if (isShow)
			layout_title.setVisibility(View.VISIBLE);
		else
			layout_title.setVisibility(View.GONE);
	}
	public RelativeLayout getLayoutTitle(){
		return layout_title;
	}
}
