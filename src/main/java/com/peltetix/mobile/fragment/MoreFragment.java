/*
 * Provides fragment_more as the layout, and in getExtView sets the tab title and makes this
 * fragment the help row's click listener. Its onClick starts WelcomeActivity with the extra type
 * set to "help".
 */
package com.peltetix.mobile.fragment;

import android.content.Intent;
import android.view.View;

import com.peltetix.hx.R;
import com.peltetix.mobile.activity.WelcomeActivity;

/**
 * 说明：更多. Its help entry opens the guide pages.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public int getLayoutId() {
		return R.layout.fragment_more;
	}

	@Override
	public void getExtView(View view) {
		setAppTitle(R.string.nav_more);
		view.findViewById(R.id.layout_help).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_help) {
			Intent intent = new Intent(getActivity(), WelcomeActivity.class);
			intent.putExtra("type", "help");
			startActivity(intent);
		}
	}
}
