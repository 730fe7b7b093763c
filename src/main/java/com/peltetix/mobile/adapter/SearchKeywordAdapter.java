/*
 * Shows each KeyWords entry as a button in a grid. All buttons share one click listener, and each
 * button's tag carries its keyword text so that the listener can tell which word was pressed.
 */
package com.peltetix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.peltetix.hx.R;
import com.peltetix.mobile.vo.KeyWords;

public class SearchKeywordAdapter extends AdapterBase<KeyWords> {

	private View.OnClickListener mOnClickListener;

	public SearchKeywordAdapter(Context context,
			View.OnClickListener clickListener) {
		super(context);
		mOnClickListener = clickListener;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_gridview_item,
					parent, false);
			mViewHolder.btn_gridItem_tv = (Button) convertView
					.findViewById(R.id.btn_gridItem_tv);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.btn_gridItem_tv.setOnClickListener(mOnClickListener);
		KeyWords word = getMyItem(position);
		// The tag is reset on every bind so that a recycled button never reports the keyword of
		// its previous position.
		mViewHolder.btn_gridItem_tv.setTag(word.getText());
		mViewHolder.btn_gridItem_tv.setText(word.getText());

		return convertView;
	}

	public static class ViewHolder {
		public Button btn_gridItem_tv;
	}
}
