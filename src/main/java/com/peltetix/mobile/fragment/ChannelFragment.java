/*
 * Shows the channel list: on creation it sets the title, wires a pull-to-refresh list to a
 * ChannelListAdapter and starts a background ChannelTask that fetches channels over HTTP. Each
 * finished task clears the loading state and ends any pull gesture. It then replaces the list with
 * the results or shows an error toast. Tapping a channel cover opens the category screen for it.
 */
package com.peltetix.mobile.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltetix.hx.R;
import com.peltetix.mobile.activity.MainActivity;
import com.peltetix.mobile.activity.MovieCateActivity;
import com.peltetix.mobile.adapter.ChannelListAdapter;
import com.peltetix.mobile.data.HttpDataManage;
import com.peltetix.mobile.data.ResponseResult;
import com.peltetix.mobile.utils.Utils;
import com.peltetix.mobile.view.LoadingStatus;
import com.peltetix.mobile.view.VideoCoverView;
import com.peltetix.mobile.vo.Movie;

import java.util.List;

public class ChannelFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, VideoCoverView.OnCoverListener,View.OnClickListener {
	private ChannelListAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private LoadingStatus layout_loading;
	private MainActivity mMainActivity;

	public ChannelFragment() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_channel;
	}

	@Override
	public void getExtView(View view) {
		// getExtView runs from onCreateView, so the activity is attached here and must be a
		// MainActivity.
		mMainActivity = (MainActivity) getActivity();
		setAppTitle(R.string.nav_channel);

		layout_loading = (LoadingStatus) view.findViewById(R.id.layout_loading);

		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listView);
        adapter = new ChannelListAdapter(mMainActivity,this);
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnRefreshListener(this);
		layout_loading.setShowView(mPullRefreshListView);
		// The list starts LOADING until the first ChannelTask finishes and switches it to
		// FINISH.
		layout_loading.showState(LoadingStatus.LOADING);
		new ChannelTask().execute();
	}

	@Override
	public void onCoverClick(Movie movie) {
        Intent intent = new Intent(mMainActivity, MovieCateActivity.class);
        // The movie's id is passed as the category id, together with its name for the next screen.
        intent.putExtra("categoryId", movie.getId());
        intent.putExtra("name", movie.getName());
        mMainActivity.startActivity(intent);
        mMainActivity.overridePendingTransition(R.anim.home_fade,R.anim.home_hold);
	}

    @Override
    public void onClick(View v) {

    }

    /**
     * The fetch runs off the UI thread; onPostExecute then updates the views on it.
     */
    class ChannelTask extends AsyncTask<Void,Void,ResponseResult>{

        @Override
        protected ResponseResult doInBackground(Void... params) {
            return HttpDataManage.getInstance().getChannelList();
        }

        @Override
        protected void onPostExecute(ResponseResult result) {
            layout_loading.showState(LoadingStatus.FINISH);
            mPullRefreshListView.onRefreshComplete();
            if(result.isSuccess()){
                // On success the result object is expected to be a List of Movie; the cast is
                // unchecked.
                List<Movie> listMovie = (List<Movie>) result.getObj();
                adapter.refreshToList(listMovie);
            }else{
                Utils.showShortToast(R.string.load_error);
            }
        }
    }

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each pull starts a fresh task that reloads the whole list.
		new ChannelTask().execute();
	}

}
