/*
 * Shows one row per Section, and each row displays the section title, a VideoGroupView filled with
 * that section's movies, and a more button. The more listener and the movie listener are each
 * shared by all rows.
 */
package com.peltetix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peltetix.hx.R;
import com.peltetix.mobile.view.VideoCoverView;
import com.peltetix.mobile.view.VideoGroupView;
import com.peltetix.mobile.vo.Section;

public class HomeListAdapter extends AdapterBase<Section> {

	private View.OnClickListener mClickMore;

	private VideoCoverView.OnCoverListener mClickMovie;

	public HomeListAdapter(Context context, View.OnClickListener clickMore,
			VideoCoverView.OnCoverListener clickMovie) {
		super(context);
		mClickMore = clickMore;
		mClickMovie = clickMovie;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.home_list_item_layout,
					parent, false);
			mViewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			mViewHolder.btn_more = (Button) convertView
					.findViewById(R.id.btn_more);
			mViewHolder.vg_group = (VideoGroupView) convertView
					.findViewById(R.id.vg_group);

			// The holder is stored as the view's tag, so when a row is recycled the else branch
			// recovers its three child views without repeating findViewById.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Section s = getMyItem(position);
		mViewHolder.tv_title.setText(s.getTitle());
		// Title, movies and listeners are set on each call because a reused row still shows the
		// section it held before.
		mViewHolder.vg_group.setListener(mClickMovie);
		mViewHolder.vg_group.setVideoGroupData(s.getListMovie());
		mViewHolder.btn_more.setOnClickListener(mClickMore);

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_title;
		public Button btn_more;
		public VideoGroupView vg_group;
	}
}
