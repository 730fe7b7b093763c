/*
 * Supplies one full-size ImageView per Placard for a Gallery. Each view is stretched to fill its
 * slot and loads the placard's image or flash URL through the shared ImageLoaderUtil.
 */
package com.peltetix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.peltetix.mobile.utils.ImageLoaderUtil;
import com.peltetix.mobile.vo.Placard;

public class ImageAdapter extends AdapterBase<Placard> {
	public ImageAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new ImageView is built on every call instead of being
		// reused.
		ImageView imageView = new ImageView(mContext);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
				Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);

		Placard p = getMyItem(position);
		ImageLoaderUtil.getInstance().displayBigImage(p.getImageOrFlashURL(),
				imageView);
		return imageView;
	}
}
