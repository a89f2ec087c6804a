/*
 * Binds any list to rows of one data-binding layout. getView inflates a binding for a new row or
 * fetches the binding from a recycled row, then sets the item at that position as the layout
 * variable.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a data-bound layout: each row's binding gets its item as the variable with
 * the given BR id.
 */
public class CommonAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> list;
	private int layoutId;
	private int variableId;

	public CommonAdapter(Context context, List<T> list, int layoutId, int variableId) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
		this.variableId = variableId;
	}

	/**
	 * Only swaps the reference; the caller calls notifyDataSetChanged for the list to redraw.
	 */
	public void setAdapter(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewDataBinding binding;
		if (convertView == null) {
			binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, parent, false);
		} else {
			// A recycled row came from DataBindingUtil.inflate, so its binding can be fetched
			// back.
			binding = DataBindingUtil.getBinding(convertView);
		}
		binding.setVariable(variableId, list.get(position));
		// Applies the new item now, so the row is filled before it is returned rather than on the
		// next frame.
		binding.executePendingBindings();
		return binding.getRoot();
	}
}
