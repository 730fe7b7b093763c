/*
 * Main screen with five bottom tabs, each tied by index to one fragment, so index i of tv_nav,
 * mFragment and appTitle and pair i of mImageViewArray must describe the same tab. onCreate sets
 * the layout, wires every tab to NavClickListener and creates the fragments, then shows Home
 * directly; the tab styling at startup therefore comes from the layout. A tap goes through
 * NavClickListener to switchBottomMenu, which restyles every tab, and then to switchFragment,
 * which hides the current fragment and adds or shows the chosen one, so fragments stay alive
 * rather than being recreated.
 */
package com.peltetix.mobile.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.peltetix.hx.R;
import com.peltetix.mobile.fragment.ChannelFragment;
import com.peltetix.mobile.fragment.HistoryFragment;
import com.peltetix.mobile.fragment.HomeFragment;
import com.peltetix.mobile.fragment.MoreFragment;
import com.peltetix.mobile.fragment.SearchFragment;

/**
 * 说明：应用主界面
 * 
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private FragmentManager manager;
	private TextView[] tv_nav;
	private Fragment[] mFragment;
	private Fragment mFragmentCurrent;

	private int mIndexPage = 0;
	private NavClickListener mNavClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tv_nav = new TextView[5];
		mFragment = new Fragment[5];
		mNavClickListener = new NavClickListener();
		initView();
		initFragment();
	}

	private void initView() {
		tv_nav[0] = (TextView) findViewById(R.id.tv_home);
		tv_nav[1] = (TextView) findViewById(R.id.tv_channel);
		tv_nav[2] = (TextView) findViewById(R.id.tv_search);
		tv_nav[3] = (TextView) findViewById(R.id.tv_history);
		tv_nav[4] = (TextView) findViewById(R.id.tv_more);
		for(TextView v: tv_nav){
			v.setOnClickListener(mNavClickListener);
		}
	}

	private void initFragment() {
		manager = getSupportFragmentManager();
		mFragment[0] = new HomeFragment();
		mFragment[1] = new ChannelFragment();
		mFragment[2] = new SearchFragment();
		mFragment[3] = new HistoryFragment();
		mFragment[4] = new MoreFragment();
		switchFragment(mFragment[0]);
	}
	
	// pairs of (normal, selected) icons for each nav item
	private int[] mImageViewArray = {R.drawable.icon_home_nor, R.drawable.icon_home_sel, R.drawable.icon_channel_nor,
		R.drawable.icon_channel_sel, R.drawable.icon_search_nor, R.drawable.icon_search_sel,
		R.drawable.icon_history_nor, R.drawable.icon_history_sel, R.drawable.icon_more_nor,
		R.drawable.icon_more_sel};
	
	/**
	 * String ids in the same tab order as tv_nav.
	 */
	private int[] appTitle = new int[]{R.string.nav_home,R.string.nav_channel,R.string.nav_search,R.string.nav_history,R.string.nav_more};

	/**
	 * Tab i uses its normal icon at 2*i and its selected icon at 2*i+1; for example, indexPage 2
	 * gives tab 2 icon_search_sel (index 5) and nav_btn_bg. Background 0 clears the highlight on
	 * every other tab.
	 */
	private void switchBottomMenu(int indexPage, Fragment fragment) {
		mIndexPage = indexPage;
		int icon = 0;
		for(int i = 0; i< 5; i++){
			icon = mImageViewArray[2 * i];
			if(i == indexPage){
				tv_nav[i].setBackgroundResource(R.drawable.nav_btn_bg);
				icon = mImageViewArray[2 * i + 1];
			}else{
				tv_nav[i].setBackgroundResource(0);
			}
			// Sets the icon as the top drawable, above the tab text.
			tv_nav[i].setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		}
		switchFragment(fragment);
	}

	private void switchFragment(Fragment fragment) {
		// Tapping the tab that is already showing does nothing.
		if (mFragmentCurrent != fragment) {
			FragmentTransaction ft = manager.beginTransaction();
			if (mFragmentCurrent != null) {
				ft.hide(mFragmentCurrent);
			}
			// A fragment is added into layout_fragment the first time it is chosen; after that it
			// is only shown or hidden.
			if (!fragment.isAdded()) {
				ft.add(R.id.layout_fragment, fragment);
			} else {
				ft.show(fragment);
			}
			ft.commitAllowingStateLoss();
			// Updated right after commit, so the next switch hides this fragment.
			mFragmentCurrent = fragment;
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}

	
	/**
	 * Matches the clicked view's id against each tab to find its index.
	 */
	class NavClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			for (int i = 0; i < tv_nav.length; i++) {
				if (tv_nav[i].getId() == v.getId()) {
					switchBottomMenu(i, mFragment[i]);
				}
			}
		}
		
	}

	/**
	 * super is not called, so outState stays empty.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

}
