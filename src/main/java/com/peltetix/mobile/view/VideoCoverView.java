/*
 * A movie cover tile inflated from grid_item: setData fills name, actor, score and poster image
 * and, when a listener is set, makes a click report the movie. setLayoutParams resizes the image
 * frame so the cover keeps its 93:133 width-to-height shape. The smallCover and titleCenter flags
 * and the listener are read in setData, so they must be set before it.
 */
package com.peltetix.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltetix.hx.R;
import com.peltetix.mobile.utils.ImageLoaderUtil;
import com.peltetix.mobile.utils.Utils;
import com.peltetix.mobile.vo.Movie;

public class VideoCoverView extends LinearLayout {
	private Context context;
	private TextView tv_name;
	private TextView tv_des;
	private TextView tv_score;
	private ImageView iv_pic;
	private ImageView iv_recom;
	private FrameLayout _fLayout;
	private Movie mMovie;
	private OnCoverListener _cListener;
	public boolean smallCover = false;
	public boolean titleCenter = false;
	
	public void setOnCoverListener(OnCoverListener cListener){
		_cListener = cListener;
	}
	
	public interface OnCoverListener{
		public void onCoverClick(Movie movie);
	}
	
	public VideoCoverView(Context context){
		super(context);
		this.context = context;
		initView();
	}
	
	public VideoCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public VideoCoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView(){
		LayoutInflater.from(context).inflate(R.layout.grid_item, this, true);
		_fLayout = (FrameLayout)findViewById(R.id.layout_movie);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_des = (TextView)findViewById(R.id.tv_des);
		tv_score = (TextView)findViewById(R.id.tv_score);
		iv_pic = (ImageView)findViewById(R.id.iv_pic);
		iv_recom = (ImageView)findViewById(R.id.iv_recom);
		// Half-transparent black behind the score text.
		tv_score.setBackgroundColor(Color.argb(127, 0, 0, 0));
		
	}
	
	/*对封面的宽高进行缩放*/
	public static final int DefaultHeight = 133;
	public static final int DefaultWidth = 93;
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams layoutparams) {
		super.setLayoutParams(layoutparams);
		// The pixel width is converted to dp and scaled with integer division, e.g. a 120 dp width
		// gives 120 * 133 / 93 = 171 dp of frame height.
		int height = Utils.pxToDp(layoutparams.width) * DefaultHeight / DefaultWidth;
		LinearLayout.LayoutParams picLayoutparams = (LinearLayout.LayoutParams)_fLayout.getLayoutParams();
		picLayoutparams.height = Utils.dpToPx(height);
		_fLayout.setLayoutParams(picLayoutparams);
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	public void setData(Movie movie){
		// The hidden description and the centered name are not undone by a later call; only the
		// score visibility is set either way.
		if(smallCover)
			tv_des.setVisibility(View.GONE);
		if(titleCenter){
			tv_name.setGravity(Gravity.CENTER);
			tv_score.setVisibility(View.GONE);
		}
		else{
			tv_score.setVisibility(View.VISIBLE);
		}
		mMovie = movie;
		tv_score.setText(String.valueOf(movie.getScore()) + "分");
		tv_name.setText(movie.getName());
		tv_des.setText(movie.getActor());
		ImageLoaderUtil.getInstance().displayBigImage(movie.getThumbweb(), iv_pic);
		// A listener set after this call is not used until setData runs again; the click reads
		// mMovie, so it reports the latest movie.
		if(_cListener != null){
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					_cListener.onCoverClick(mMovie);
				}
			});
		}
	}
}
