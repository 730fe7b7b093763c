/*
 * Shows a paged, pull-to-refresh movie list for the category given by the "categoryId" and "name"
 * extras; a radio group picks the sort order. Every load goes through getData into a
 * MovieListTask, which fetches one page in the background through HttpDataManage and then, on the
 * UI thread, replaces the adapter's items (refresh) or appends to them. mPageNum holds the last
 * page the server returned, and pull-up asks for the one after it. Pulling from the end is allowed
 * only while page.hasNext(), and tapping a cover opens MovieDetailActivity.
 */
package com.peltetix.mobile.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltetix.hx.R;
import com.peltetix.mobile.adapter.MovieCateListAdapter;
import com.peltetix.mobile.data.HttpDataManage;
import com.peltetix.mobile.data.ResponseResult;
import com.peltetix.mobile.utils.PageUtil;
import com.peltetix.mobile.utils.Utils;
import com.peltetix.mobile.view.IRadioGroup;
import com.peltetix.mobile.view.LoadingStatus;
import com.peltetix.mobile.view.VideoCoverView;
import com.peltetix.mobile.vo.Movie;

/**
 * 说明：电影分类列表界面
 * 
 */
public class MovieCateActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, VideoCoverView.OnCoverListener, RadioGroup.OnCheckedChangeListener{
	private PullToRefreshListView mPullRefreshListView;
	private MovieCateListAdapter adapter;
	private LoadingStatus layout_loading;
	private IRadioGroup rg_sort_layout;
	
	private int categoryId;
	/**
	 * Last page number reported by the server; 0 until the first successful load.
	 */
	private int mPageNum;
	/**
	 * Sort code sent to queryMovieList; 2 is the value onCheckedChanged sets for sort_time_btn.
	 */
	private int sortType = 2;
	private String categoryName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0 when the extra is missing.
		categoryId = getIntent().getIntExtra("categoryId", 0);
		categoryName = getIntent().getStringExtra("name");
		// Must come before setBackAppTitle, since BaseActivity finds the title views while the
		// layout is set.
		setContentView(R.layout.activity_cate_moive);
		
		setBackAppTitle(categoryName);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		layout_loading = (LoadingStatus) findViewById(R.id.layout_loading);
		rg_sort_layout = (IRadioGroup) findViewById(R.id.rg_sort_layout);
		rg_sort_layout.setOnCheckedChangeListener(this);
		adapter = new MovieCateListAdapter(this,this);
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnRefreshListener(this);
		// Links the list to the status view before the first LOADING state is shown.
		layout_loading.setShowView(mPullRefreshListView);
		layout_loading.showState(LoadingStatus.LOADING);
		getData(true);
	}
	
	private void getData(boolean isRefresh){
		new MovieListTask(isRefresh).execute();
	}

	@Override
	public void onCoverClick(Movie m) {
		Intent intent = new Intent(this, MovieDetailActivity.class);
		intent.putExtra("id", m.getId());
		intent.putExtra("pic", m.getThumbweb());
		intent.putExtra("name", m.getName());
		startActivity(intent);
		overridePendingTransition(R.anim.home_fade, R.anim.home_hold);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unknown id leaves sortType unchanged, but the list still reloads below.
		switch(checkedId){
			case R.id.sort_time_btn:
				sortType = 2;
				break;
			case R.id.sort_rate_btn:
				sortType = 1;
				break;
			case R.id.sort_score_btn:
				sortType = 3;
				break;
		}
		// Any sort change reloads from page 1 with the loading state shown.
		layout_loading.showState(LoadingStatus.LOADING);
		getData(true);
	}
	
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Loads the page after mPageNum and appends it.
		getData(false);
	}


	class MovieListTask extends AsyncTask<Void, Void, ResponseResult>{

		private final int pageSize = 15;
		private boolean refresh;
		private int pageNo;
		
		/**
		 * pageNo is fixed when the task is built; for example, with mPageNum 3, a pull-up requests
		 * page 4.
		 */
		public MovieListTask(boolean isRefresh) {
			refresh = isRefresh;
			if(refresh){
				pageNo = 1;
			}else{
				pageNo = mPageNum + 1;
			}
		}

		@Override
		protected ResponseResult doInBackground(Void... params) {
			return HttpDataManage.getInstance().queryMovieList(categoryId, sortType, pageNo, pageSize);
		}

		@Override
		protected void onPostExecute(ResponseResult result) {
			// Stops the pull indicator and ends the loading state whether or not the request
			// succeeded.
			mPullRefreshListView.onRefreshComplete();
			layout_loading.showState(LoadingStatus.FINISH);
			if(result.isSuccess()){
				@SuppressWarnings("unchecked")
				PageUtil<Movie> page = (PageUtil<Movie>)result.getObj();
				// Taken from the server's page rather than pageNo, so the next pull-up continues
				// from what actually loaded.
				mPageNum = page.getNowPage();
				if(refresh){
					adapter.refreshToList(page.getData());
				}else{
					adapter.appendToList(page.getData());
				}
				
				// BOTH allows pull-up for the next page; PULL_FROM_START turns it off on the last
				// page.
				if(page.hasNext()){
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}else{
				// On failure the list and mPageNum stay as they were.
				Utils.showShortToast(R.string.load_error);
			}
		}
		
	}
}
