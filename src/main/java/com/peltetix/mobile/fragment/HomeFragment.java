package com.peltetix.mobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltetix.hx.R;
import com.peltetix.mobile.activity.MainActivity;
import com.peltetix.mobile.activity.MovieDetailActivity;
import com.peltetix.mobile.adapter.HomeListAdapter;
import com.peltetix.mobile.adapter.ImageAdapter;
import com.peltetix.mobile.data.HttpDataManage;
import com.peltetix.mobile.data.ResponseResult;
import com.peltetix.mobile.utils.Utils;
import com.peltetix.mobile.view.LoadingStatus;
import com.peltetix.mobile.view.VideoCoverView;
import com.peltetix.mobile.vo.HomePage;
import com.peltetix.mobile.vo.Movie;
import com.peltetix.mobile.vo.Placard;

import java.util.List;

/**
 * Home screen: a pull-to-refresh list whose header holds a gallery of recommended placards with
 * one switch button per placard. LoadHomeTask fills both, on first show and on each pull.
 */
public class HomeFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, VideoCoverView.OnCoverListener, View.OnClickListener {
	private MainActivity mMainActivity;
	private PullToRefreshListView mPullRefreshListView;
	private LoadingStatus layout_loading;
	private HomeListAdapter adapter;
	// picture information
	private View imageViewer;
	// picture description text(标题)
	private TextView mFocusImageInfo;
	// picture cycle player
	private Gallery mFocusGallery;
	// picture cycle player Adapter
	private ImageAdapter mImageAdapter;
	// single data layer
	private HomePage mHomePage;
	// picture directory button display layer
	private LinearLayout mSwitchBtnContainer;
	// monitor the image directory buttons
	private SwitchBtnClickListener mSwitchClickListener;
	// the currently selected button position
	private int mCurrentSwitchBtnIndex;
	// the currently selected button ImageView
	private ImageView mSelectedSwitchButton;

	@Override
	public void getExtView(View view) {
		this.mMainActivity = (MainActivity) getActivity();
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listView);
		this.setAppTitle(R.string.nav_home);

		adapter = new HomeListAdapter(this.mMainActivity, this, this);

		// load picture file resources
		imageViewer = ((LayoutInflater) mMainActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.imageswithcer, null);
		// picture description
		mFocusImageInfo = (TextView) imageViewer
				.findViewById(R.id.image_focus_info);
		// picture playback elements
		mFocusGallery = (Gallery) imageViewer.findViewById(R.id.gallery);
		// picture playback adapter
		mImageAdapter = new ImageAdapter(mMainActivity);
		mFocusGallery.setAdapter(mImageAdapter);
		// picture directory button container layer
		mSwitchBtnContainer = (LinearLayout) imageViewer
				.findViewById(R.id.switcherbtn_container);
		// picture directory button adapter
		mSwitchClickListener = new SwitchBtnClickListener();

		ListView mListView = mPullRefreshListView.getRefreshableView();
		// The header is added before setAdapter, which older ListView versions require. Passing
		// false makes the header row itself unselectable, so list taps on it are ignored.
		mListView.addHeaderView(imageViewer, null, false);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setAdapter(adapter);
		// set loading class
		layout_loading = (LoadingStatus) view.findViewById(R.id.layout_loading);
		layout_loading.setShowView(mPullRefreshListView);
		// This state stays up until LoadHomeTask finishes and calls showState(FINISH), whether the
		// load worked or failed.
		layout_loading.showState(LoadingStatus.LOADING);
		// load data
		new LoadHomeTask().execute();
	}

	/**
	 * 选中item对应的按钮
	 * 
	 * @param position
	 */
	private void setSelectedSwitchBtn(int position) {
		// The index is stored before the views change so that SwitchBtnClickListener compares
		// against the current position. position must be below the button count, or getChildAt
		// returns null.
		mCurrentSwitchBtnIndex = position;
		// 为布局自动帅选监听器，避免多个开关按钮同时成立
		if (mSelectedSwitchButton != null) {
			mSelectedSwitchButton.setSelected(false);
		}
		// 根据下示动态选择相应的开关按钮对象
		mSelectedSwitchButton = (ImageView) mSwitchBtnContainer.getChildAt(position);
		mSelectedSwitchButton.setSelected(true);

	}

	/**
	 * 添加图片播放序列按钮
	 */
	private void addSwitchBtn() {
		// 设置布局参数
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 获取轮播图片信息
		List<Placard> fMovies = mHomePage.getListRecommend();
		// 获取播放图片数量
		final int size = fMovies.size();
		// Old buttons are cleared first so repeated refreshes don't pile up buttons. Afterwards
		// child i matches placard i.
		mSwitchBtnContainer.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView switchBtn = new ImageView(mMainActivity);
			switchBtn.setLayoutParams(layoutParams);
			switchBtn.setBackgroundResource(R.drawable.image_switcher_btn_bg);
			switchBtn.setOnClickListener(mSwitchClickListener);
			mSwitchBtnContainer.addView(switchBtn);
		}
		// A reload that keeps the gallery's selection fires no onItemSelected, so the shown
		// placard's button is marked here.
		if (mCurrentSwitchBtnIndex < size) {
			setSelectedSwitchBtn(mCurrentSwitchBtnIndex);
		}
	}

	/**
	 * 添加图片Gallery播放事件
	 */
	private void initGalleryListener() {
		// This runs after every successful load. Each setter replaces the previous listener, so
		// listeners never stack. The position indexes both the placard list and the button row, so both
		// must be built from the same list.
		mFocusGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// 获取轮播图片信息
						List<Placard> fMovies = mHomePage.getListRecommend();
						// 获取标题内容
						String checkTitle = fMovies.get(position).getTitle();

						// 更改显示标题信息
						mFocusImageInfo.setText(checkTitle);
						// 更改当前选中按钮状态
						setSelectedSwitchBtn(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// 点击图片触发 onItemClick
		mFocusGallery
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
					}
				});
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_home;
	}

	class LoadHomeTask extends AsyncTask<Void, Void, ResponseResult> {

		@Override
		protected ResponseResult doInBackground(Void... arg0) {
			return HttpDataManage.getInstance().loadHomePage();
		}

		@Override
		protected void onPostExecute(ResponseResult result) {
			// Loading state and refresh spinner are cleared on both outcomes. On failure the
			// previously shown content stays and only a toast appears.
			layout_loading.showState(LoadingStatus.FINISH);
			mPullRefreshListView.onRefreshComplete();
			if (result.isSuccess()) {
				mHomePage = (HomePage) result.getObj();
				// Buttons are created before the gallery gets new data so that any position the
				// gallery selects already has a button to mark.
				addSwitchBtn();// 添加按钮
				mImageAdapter.refreshToList(mHomePage.getListRecommend());
				adapter.refreshToList(mHomePage.getListSection());
				initGalleryListener();// 添加监听器
			} else {
				// 加载失败信息
				Utils.showShortToast(R.string.load_error);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCoverClick(Movie movie) {
		// These extra keys must match the ones MovieDetailActivity reads.
		Intent intent = new Intent(mMainActivity, MovieDetailActivity.class);
		intent.putExtra("id", movie.getId());
		intent.putExtra("pic", movie.getThumbweb());
		intent.putExtra("name", movie.getName());
		mMainActivity.startActivity(intent);
		mMainActivity.overridePendingTransition(R.anim.home_fade,
				R.anim.home_hold);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The label is the time and abbreviated date of this pull, shown in the pull header. It is
		// set before the reload starts.
		String label = DateUtils.formatDateTime(mMainActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		new LoadHomeTask().execute();
	}

	/**
	 * 图片移动监听器
	 * 
	 */
	class SwitchBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A tap moves the gallery to the tapped button's placard, in either direction; a tap
			// on the current button does nothing.
			int pos = mSwitchBtnContainer.indexOfChild(v);
			if (pos != mCurrentSwitchBtnIndex) {
				setSelectedSwitchBtn(pos);
				// Animated selection fires onItemSelected, which sets the same index again and
				// updates the title.
				mFocusGallery.setSelection(mCurrentSwitchBtnIndex, true);
			}
		}
	}
}
