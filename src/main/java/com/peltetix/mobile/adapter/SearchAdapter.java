/*
 * Displays Movie results as rows of up to three covers. getExView inflates or recycles a row with
 * one VideoGroupView and hands it the whole list, the row position and the shared listener.
 */
package com.peltetix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.peltetix.hx.R;
import com.peltetix.mobile.view.VideoCoverView;
import com.peltetix.mobile.view.VideoGroupView;
import com.peltetix.mobile.vo.Movie;

public class SearchAdapter extends AdapterBase<Movie> {

	private VideoCoverView.OnCoverListener mClick;

	public SearchAdapter(Context context, VideoCoverView.OnCoverListener click) {
		super(context);
		mClick = click;
	}

	/**
	 * Each row is a VideoGroupView showing three covers, so the rows are the covers divided by three,
	 * rounded up.
	 */
	@Override
	public int getCount() {
		// The +2 rounds the row count up. For example, 5 results give (5+2)/3 = 2 rows, 1 gives 1,
		// and 0 gives 0.
		return (getList().size() + 2) / 3;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_grid_channel, parent,
					false);
			mViewHolder.vg_group = (VideoGroupView) convertView
					.findViewById(R.id.vg_group);
			// Setting these display flags only on inflation works because recycled rows keep the
			// flags they were given then.
			mViewHolder.vg_group.singleRow = true;
			mViewHolder.vg_group.smallCover = true;
			mViewHolder.vg_group.titleCenter = true;

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.vg_group.setListener(mClick);
		mViewHolder.vg_group.setDataToList(getList(), position);
		return convertView;
	}

	public static class ViewHolder {
		public VideoGroupView vg_group;
	}
}
