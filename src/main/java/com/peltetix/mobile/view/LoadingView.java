package com.peltetix.mobile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltetix.hx.R;

/**
 * The loading panel that BaseActivity and BaseFragment put into their view_container.
 */
public class LoadingView extends LinearLayout {
	public static final int HIDE = 0;
	public static final int LOADING = 1;

	private TextView tv;

	public LoadingView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_loading, this, true);
		tv = (TextView) findViewById(R.id.tv);
	}

	/**
	 * HIDE hides the panel, LOADING shows it loading. A text replaces the layout's loading text.
	 */
	public void showState(int state, String text) {
		setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
		if (text != null) {
			tv.setText(text);
		}
	}
}
