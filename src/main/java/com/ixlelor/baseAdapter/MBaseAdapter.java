/*
 * Base list adapter that holds its rows in the public items list and leaves getView to subclasses.
 * The add, remove and clear helpers change items and then call notifyDataSetChanged so the
 * attached list view redraws.
 */
package com.ixlelor.baseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class MBaseAdapter<T> extends BaseAdapter {
	protected Activity context;
	public ArrayList<T> items;

	public LayoutInflater inflater;

	public MBaseAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList<T>();
	}

	/**
	 * Copies elements into a fresh list, so later changes to the caller's list don't alter the
	 * adapter; a null list leaves it empty.
	 */
	public MBaseAdapter(Activity context, ArrayList<T> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = new ArrayList<T>();
		AddItems(items);
	}

	@Override
	public int getCount() {
		return items.size() == 0 ? 0 : items.size();
	}

	/**
	 * Returns 0 for every row, so ids can't tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public T getItem(int index) {
		return items.get(index);
	}

	/**
	 * Clear the adapters data
	 */
	public void ClearData() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Remove the specified location data
	 * 
	 * @param position
	 */
	public void RemoveItem(int position) {
		// A position outside 0 to size-1 throws IndexOutOfBoundsException from ArrayList.
		items.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Adds elements to the specified set of Items
	 * 
	 * @param items
	 */
	public void AddItems(ArrayList<T> items) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				this.items.add(items.get(i));
			}
			notifyDataSetChanged();
		}
	}
}
