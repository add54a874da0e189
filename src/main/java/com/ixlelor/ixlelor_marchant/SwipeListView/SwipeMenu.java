/*
 * Holds the ordered items of one row's swipe menu; getMenuItems returns the live list rather than
 * a copy.
 */
package com.ixlelor.ixlelor_marchant.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
