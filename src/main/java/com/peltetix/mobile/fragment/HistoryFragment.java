/*
 * Lists the local play history page by page from DBUtil: pulling down reloads from page 1 and
 * pulling up appends the next page. mPageNum remembers the last page shown; each MovieListTask
 * reads it when built and sets it when done. The list mode enables pull-up only while more pages
 * remain. The title bar's right button clears the history after confirmation.
 */
package com.peltetix.mobile.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltetix.hx.R;
import com.peltetix.mobile.activity.MainActivity;
import com.peltetix.mobile.activity.MovieDetailActivity;
import com.peltetix.mobile.adapter.HistoryAdapter;
import com.peltetix.mobile.utils.DBUtil;
import com.peltetix.mobile.utils.PageUtil;
import com.peltetix.mobile.view.VideoCoverView;
import com.peltetix.mobile.vo.Movie;

public class HistoryFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, VideoCoverView.OnCoverListener,View.OnClickListener {
	private HistoryAdapter adapter;

	private PullToRefreshListView mPullRefreshListView;

	private String keyword;

	private MainActivity mMainActivity;
	private TextView app_btn_right;
	private TextView tv_empty;
	/**
	 * Number of the last page loaded, as reported by the query result; pull-up requests the page
	 * after it.
	 */
	private int mPageNum;

	public HistoryFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(false);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_history;
	}

	@Override
	public void getExtView(View view) {
		mMainActivity = (MainActivity) getActivity();
		setAppTitle(R.string.nav_history);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listView);
        adapter = new HistoryAdapter(mMainActivity,this);
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnRefreshListener(this);
		app_btn_right = (TextView) view.findViewById(R.id.app_btn_right);
		app_btn_right.setOnClickListener(this);
		// On this screen the right title button clears the history.
		app_btn_right.setText("清空");
		app_btn_right.setVisibility(View.VISIBLE);
		getData(true);
	}

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.app_btn_right){
            new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("清空播放历史吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion runs before the reload, so page 1 comes back empty and the
                            // empty label appears.
                            DBUtil.getInstance().deletePlayHistory();
                            getData(true);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private void getData(boolean refresh){
		new MovieListTask(refresh).execute();
	}

    class MovieListTask extends AsyncTask<Void,Void,PageUtil<Movie>>{
        private int pageNo;
        private boolean refresh;

        /**
         * pageNo is fixed when the task is created: 1 for a refresh, otherwise one past mPageNum,
         * so after page 2 has loaded a pull-up asks for page 3.
         */
        public MovieListTask(boolean refresh){
            this.refresh = refresh;
            if(refresh){
                pageNo = 1;
            }else{
                pageNo = mPageNum+1;
            }
        }

        @Override
        protected PageUtil<Movie> doInBackground(Void... params) {
            return DBUtil.getInstance().queryPlayHistoryMovie(pageNo);
        }

        @Override
        protected void onPostExecute(PageUtil<Movie> pages) {
            mPullRefreshListView.onRefreshComplete();
            // Taking the page number from the result, not from pageNo, keeps mPageNum in line with
            // what the query actually returned.
            mPageNum = pages.getNowPage();
            if(refresh){
                adapter.refreshToList(pages.getData());
            }else{
                adapter.appendToList(pages.getData());
            }
            // With no further page, PULL_FROM_START turns pull-up off, so the end of the list
            // cannot request a page past the last.
            if(pages.hasNext()){
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }else{
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // The empty label appears only after a reload that found no records; appending never
            // shows it.
            if(refresh && pages.getTotalRecords()==0){
                tv_empty.setVisibility(View.VISIBLE);
            }else{
                tv_empty.setVisibility(View.GONE);
            }
        }
    }
	@Override
	public void onCoverClick(Movie movie) {
		// Opens the detail screen with the movie's id, thumbnail and name.
		Intent intent = new Intent(mMainActivity, MovieDetailActivity.class);
		intent.putExtra("id", movie.getId());
		intent.putExtra("pic", movie.getThumbweb());
		intent.putExtra("name", movie.getName());
		startActivity(intent);
		mMainActivity.overridePendingTransition(R.anim.home_fade,R.anim.home_hold);
	}
}
