/*
 * Base list adapter over an ArrayList. It inflates a row layout only when no recycled view is
 * given and leaves all binding to getItemView.
 */
package com.rendafen.toolbox.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类。子类的getItemId返回行布局的ID，没有可复用的View时用它来加载。
 */
public abstract class BaseAdatperImpl<T> extends BaseAdapter {

	private ArrayList<T> list;

	public BaseAdatperImpl(ArrayList<T> list) {
		// The list is kept as given, not copied, so outside changes appear after
		// notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The item id is used as a layout resource id, so subclasses must return one from
			// getItemId. attachToRoot false lets the list view add the row itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate((int) getItemId(position), parent, false);
		}
		return getItemView(position, convertView, parent);
	}

	public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
