/*
 * A grid of VideoCoverView tiles placed by RelativeLayout rules, three to a row. The first call to
 * setDataToList or setVideoGroupData creates the tiles (three or six), that count is kept for
 * later calls, and tiles without a movie are hidden. parseDisplayMetrics widens the tile width at
 * construction so three tiles and their margins fill the screen width. Listener, smallCover and
 * singleRow reach the tiles only when they are created, so they must be set before the first data
 * call.
 */
package com.peltetix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltetix.hx.R;
import com.peltetix.mobile.utils.Utils;
import com.peltetix.mobile.vo.Movie;

import java.util.ArrayList;
import java.util.List;

public class VideoGroupView extends RelativeLayout {

	private Context context;
	private RelativeLayout _contentLayout;
	private int _coverHeight = VideoCoverView.DefaultHeight;
	private int _coverWidth = VideoCoverView.DefaultWidth;
	private VideoCoverView.OnCoverListener _cListener;
	
	private static final int MAX_COL_COUNT = 3;
	private static final int ITEM_MARGIN = 15;
	private ArrayList<VideoCoverView> _listView = new ArrayList<VideoCoverView>();
	public boolean singleRow = false;
	public boolean smallCover = false;
	public boolean titleCenter = false;
	
	public void setListener(VideoCoverView.OnCoverListener listener){
		_cListener = listener;
	}
	
	public VideoGroupView(Context context){
		super(context);
		this.context = context;
		initView();
	}
	
	public VideoGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public VideoGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView(){
		LayoutInflater.from(context).inflate(R.layout.video_group_layout, this, true);
		_contentLayout = (RelativeLayout)findViewById(R.id.rl_video_group);
		parseDisplayMetrics();
	}
	
	public void setDataToList(List<Movie> data, int page){
		// Shows one row per page: page 2 shows movies 6 to 8, and tiles past the end of the list
		// are hidden.
		this.data = data;
		initCover(MAX_COL_COUNT, 0);
		int start = page * MAX_COL_COUNT;
		for (int i = 0; i < _listView.size(); i++) {
			VideoCoverView tvideocover = _listView.get(i);
			tvideocover.titleCenter = titleCenter;
			if(i + start < this.data.size()){
				tvideocover.setVisibility(View.VISIBLE);
				tvideocover.setData(this.data.get(i + start));
			} else{
				tvideocover.setVisibility(View.GONE);
			}
		}
	}
	
	private List<Movie> data;
	public void setVideoGroupData(List<Movie> data){
		
		this.data = data;
			// Six tiles on the first call; if setDataToList came first only three exist, so only
			// the first three movies appear.
			initCover(6, 0);
			for (int i = 0; i < _listView.size(); i++) {
				VideoCoverView tvideocover = _listView.get(i);
				if(i < data.size()){
					tvideocover.setVisibility(View.VISIBLE);
					tvideocover.setData(data.get(i));
				} else{
					tvideocover.setVisibility(View.GONE);
				}
			}
	}
	
	private void initCover(int size, int start) {
		if(_listView.size() == 0){
			int id = -1;
			for (int col = 0; col < size; col++) {
				LayoutParams layoutparams = new LayoutParams(Utils.dpToPx(_coverWidth),
						LayoutParams.WRAP_CONTENT);
				layoutparams.leftMargin = Utils.dpToPx(ITEM_MARGIN);
				// Each tile sits right of the previous one; after column 2 the id is reset, so
				// column 3 starts a new row.
				if (id != -1) {
					layoutparams.addRule(RelativeLayout.RIGHT_OF, id);
				}
				id = col + 1000;
				VideoCoverView tvideocover = new VideoCoverView(context);
				tvideocover.setId(id);
				// 换行
				if (col == MAX_COL_COUNT - 1)
					id = -1;
				// Second-row tiles sit below id 1000 plus start, which is the first tile when
				// start is 0.
				if (col >= MAX_COL_COUNT) {
					layoutparams.topMargin = Utils.dpToPx(10);
					layoutparams.addRule(RelativeLayout.BELOW, (start + 1000));
				} else if(singleRow){
					layoutparams.topMargin = Utils.dpToPx(10);
				}
				tvideocover.smallCover = smallCover;
				
				tvideocover.setLayoutParams(layoutparams);
				tvideocover.setOnCoverListener(_cListener);
				_contentLayout.addView(tvideocover);
				_listView.add(tvideocover);
			}
		}
	}
	
	private void parseDisplayMetrics(){
		// Example on a 360 dp wide screen: 360 - (15 * 4 + 93 * 3) = 21 and 21 / 3 = 7, so tiles
		// become 100 dp wide and 100 / (93 / 133) gives 143 dp high.
		float ratio = Float.valueOf(_coverWidth) / Float.valueOf(_coverHeight);
		// 将屏幕剩余宽度平均分配给每列封面
		_coverWidth += (Utils.pxToDp(Utils.getDeviceDisplayMetrics().widthPixels) - (ITEM_MARGIN * (MAX_COL_COUNT + 1) + _coverWidth * MAX_COL_COUNT)) / MAX_COL_COUNT;
		_coverHeight = (int)(_coverWidth / ratio);
	}

}
