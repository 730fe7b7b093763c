/*
 * Shows one movie's details. onCreate reads the "id", "name" and "pic" extras, sets the title,
 * shows the cover at once and shows BaseActivity's loading overlay; GetDetailTask then fetches the
 * full Movie in the background. On success, mMovie is stored and setData fills the texts and only
 * then attaches the play click listener, so the play button does nothing until details arrive.
 * Play records the movie in the history database and opens PlayActivity with its id, address and
 * name.
 */
package com.peltetix.mobile.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltetix.hx.R;
import com.peltetix.mobile.data.HttpDataManage;
import com.peltetix.mobile.data.ResponseResult;
import com.peltetix.mobile.utils.DBUtil;
import com.peltetix.mobile.utils.ImageLoaderUtil;
import com.peltetix.mobile.utils.StringHelper;
import com.peltetix.mobile.utils.Utils;
import com.peltetix.mobile.vo.Movie;

/**
 * 说明：电影详情信息
 * 
 */
public class MovieDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_score;
	private TextView tv_actor;
	private TextView tv_type;
	private TextView tv_director;
	private TextView tv_year;
	private TextView tv_area;
	private TextView tv_playnum;
	private TextView tv_des;
	private Button btn_play;
	private ImageView iv_pic;
	
	private int movieId;
	private String movieName;
	private String pic;
	private Movie mMovie;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_detail);
		// 0 when the extra is missing.
		movieId = getIntent().getIntExtra("id", 0);
		movieName = getIntent().getStringExtra("name");
		pic = getIntent().getStringExtra("pic");
		
		setBackAppTitle(movieName);
		initView();
		// Shows the cover from the caller's picture URL before the network request, so the screen
		// is not blank while details load.
		ImageLoaderUtil.getInstance().displayBigImage(pic, iv_pic);
		// Must follow setContentView, since setLoadingTips looks up view_container in the layout.
		setLoadingTips();
		new GetDetailTask().execute();
	}
	
	private void initView(){
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_actor = (TextView) findViewById(R.id.tv_actor);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_director = (TextView) findViewById(R.id.tv_director);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_playnum = (TextView) findViewById(R.id.tv_playnum);
		tv_des = (TextView) findViewById(R.id.tv_des);
		btn_play = (Button) findViewById(R.id.btn_play);
	}
	
	private void setData(){
		// Attached here rather than in initView, so mMovie is set whenever onClick runs.
		btn_play.setOnClickListener(this);
		tv_score.setText("评分: " + mMovie.getScore() + "分");
		tv_type.setText("类型: " + mMovie.getKeyword());
		tv_actor.setText("主演: " + mMovie.getActor());
		tv_area.setText("地区:  " + mMovie.getArea());
		tv_director.setText("导演: " + mMovie.getDirector());
		// StringHelper.formatNullValue supplies "暂无" as the placeholder year.
		tv_year.setText("年份: " + StringHelper.formatNullValue(mMovie.getPubYear(), "暂无"));
		ImageLoaderUtil.getInstance().displayBigImage(pic, iv_pic);
		tv_des.setText(mMovie.getDescription());
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_play){
			// History is saved before the player starts.
			DBUtil.getInstance().saveOrUpdatePlayHistory(mMovie);
			Intent intent = new Intent(this, PlayActivity.class);
			intent.putExtra("id", mMovie.getId());
			intent.putExtra("playPath", mMovie.getDirectURL());
			intent.putExtra("name", mMovie.getName());
			startActivity(intent);
			
			overridePendingTransition(R.anim.home_fade, R.anim.home_hold);
		}
	}
	
	class GetDetailTask extends AsyncTask<Void, Void, ResponseResult>{
		@Override
		protected ResponseResult doInBackground(Void... params) {
			return HttpDataManage.getInstance().queryMovieDetail(movieId);
		}

		@Override
		protected void onPostExecute(ResponseResult result) {
			// The overlay is hidden on both success and failure.
			hideLoadingTips();
			if(result.isSuccess()){
				mMovie = (Movie)result.getObj();
				setData();
			}else{
				Utils.showShortToast(R.string.load_error);
			}
		}
	}
}
