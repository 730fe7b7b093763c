/*
 * List footer that inflates loading_bar_layout into itself and changes one progress bar and one
 * text. showLoadingBar shows the spinner with the wait text, while setErrorMsg and setNoDataMsg
 * hide it and show a message. Each call sets both views, so the calls can come in any order.
 */
package com.peltetix.mobile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltetix.hx.R;

/**
 * Footer of PullToRefreshListView2: loading, tap for more, no more data, or an error text.
 */
public class LoadAndRetryBar extends LinearLayout {
	private ProgressBar loadingProgress;
	private TextView loadingText;

	public LoadAndRetryBar(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.loading_bar_layout, this, true);
		loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
		loadingText = (TextView) findViewById(R.id.loading_textview);
	}

	public void showLoadingBar() {
		loadingProgress.setVisibility(View.VISIBLE);
		loadingText.setText(R.string.loading_wait);
	}

	/**
	 * Shows errorMsg, or the tap-for-more text where it is empty.
	 */
	public void setErrorMsg(String errorMsg) {
		loadingProgress.setVisibility(View.GONE);
		// Only null and "" count as empty, so a message made only of spaces is shown as it is.
		if (errorMsg == null || errorMsg.length() == 0) {
			loadingText.setText(R.string.string_addmore);
		} else {
			loadingText.setText(errorMsg);
		}
	}

	public void setNoDataMsg() {
		loadingProgress.setVisibility(View.GONE);
		loadingText.setText(R.string.loading_ondata);
	}
}
