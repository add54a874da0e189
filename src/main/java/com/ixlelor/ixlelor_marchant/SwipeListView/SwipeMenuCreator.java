/*
 * Fills a fresh SwipeMenu with items; each row calls it when it builds its menu.
 */
package com.ixlelor.ixlelor_marchant.SwipeListView;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
