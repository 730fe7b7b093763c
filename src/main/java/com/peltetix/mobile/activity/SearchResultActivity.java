/*
 * Shows paged, pull-to-refresh search results for the "keyword" extra. Loading works as in the
 * category list: getData starts a MovieListTask, which calls searchMovie in the background and
 * then replaces or appends the adapter's items on the UI thread. mPageNum tracks the last page the
 * server returned, and pull-up is enabled only while more pages exist. Tapping a cover opens
 * MovieDetailActivity with the movie's id, picture and name.
 */
package com.peltetix.mobile.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltetix.hx.R;
import com.peltetix.mobile.adapter.SearchAdapter;
import com.peltetix.mobile.data.HttpDataManage;
import com.peltetix.mobile.data.ResponseResult;
import com.peltetix.mobile.utils.PageUtil;
import com.peltetix.mobile.utils.Utils;
import com.peltetix.mobile.view.LoadingStatus;
import com.peltetix.mobile.view.VideoCoverView;
import com.peltetix.mobile.vo.Movie;

/**
 * 说明：搜索结果
 * 
 */
public class SearchResultActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, VideoCoverView.OnCoverListener, View.OnClickListener{
	private PullToRefreshListView mPullRefreshListView;
	private SearchAdapter adapter;
	private LoadingStatus layout_loading;
	
	/**
	 * Last page number reported by the server; 0 until the first successful load.
	 */
	private int mPageNum;
	private String keyword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyword = getIntent().getStringExtra("keyword");
		setContentView(R.layout.activity_search_result);
		
		// The title shows the search prefix followed by the keyword.
		setBackAppTitle("搜索："+keyword);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		layout_loading = (LoadingStatus) findViewById(R.id.layout_loading);
		adapter = new SearchAdapter(this,this);
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnRefreshListener(this);
		layout_loading.setShowView(mPullRefreshListView);
		layout_loading.showState(LoadingStatus.LOADING);
		// Initial load shows LOADING until the first page returns.
		getData(true);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * true restarts from page 1 and replaces the list; false requests the next page and appends
	 * it.
	 */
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
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		getData(false);
	}


	class MovieListTask extends AsyncTask<Void, Void, ResponseResult>{

		private boolean refresh;
		private int pageNo;
		
		/**
		 * pageNo is fixed when the task is built; for example, with mPageNum 2, a pull-up requests
		 * page 3.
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
			// Only the keyword and page number are sent; unlike the category list, no page size is
			// passed.
			return HttpDataManage.getInstance().searchMovie(keyword, pageNo);
		}

		@Override
		protected void onPostExecute(ResponseResult result) {
			// Ends the pull indicator and the loading state whether or not the request succeeded.
			mPullRefreshListView.onRefreshComplete();
			layout_loading.showState(LoadingStatus.FINISH);
			if(result.isSuccess()){
				@SuppressWarnings("unchecked")
				PageUtil<Movie> page = (PageUtil<Movie>)result.getObj();
				// The next pull-up continues from the page the server reports.
				mPageNum = page.getNowPage();
				if(refresh){
					adapter.refreshToList(page.getData());
				}else{
					adapter.appendToList(page.getData());
				}
				
				// BOTH allows pull-up for more results; PULL_FROM_START turns it off on the last
				// page.
				if(page.hasNext()){
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				
				// Runs after showState(FINISH), so the no-results state replaces it. Only a refresh
				// with zero total records shows it; an empty appended page does not.
				if(refresh && page.getTotalRecords() == 0){
					layout_loading.showState(LoadingStatus.EMPTY);
				}
			}else{
				// On failure the list and mPageNum stay as they were.
				Utils.showShortToast(R.string.load_error);
			}
		}
		
	}
}
