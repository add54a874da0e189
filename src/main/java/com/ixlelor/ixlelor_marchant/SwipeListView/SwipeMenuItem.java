package com.ixlelor.ixlelor_marchant.SwipeListView;

import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: background, width in px, title, title size in sp and colour.
 */
public class SwipeMenuItem {
	public Drawable background;
	public int width;
	public String content;
	public int titleSize;
	public int titleColor;
}
