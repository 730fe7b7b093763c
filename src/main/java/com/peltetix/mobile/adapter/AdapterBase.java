/*
 * Base list adapter that owns a single item list and answers BaseAdapter's count, item and id
 * queries from it, while subclasses draw rows in getExView. Item ids are plain positions, so an
 * item's id shifts when entries are added before it.
 */
package com.peltetix.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：列表适配器基类, holding the list that subclasses draw in getExView.
 */
public abstract class AdapterBase<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater inflater;
	private final List<T> mList = new ArrayList<T>();

	public AdapterBase(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public List<T> getList() {
		return mList;
	}

	public T getMyItem(int position) {
		return mList.get(position);
	}

	public void refreshToList(List<T> list) {
		mList.clear();
		// Clearing first and then reusing appendToList means a null list just empties the adapter,
		// and the list view is still told to redraw.
		appendToList(list);
	}

	public void appendToList(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return getMyItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getExView(position, convertView, parent);
	}

	protected abstract View getExView(int position, View convertView, ViewGroup parent);
}
