package com.ixlelor.ixlelor_marchant.calandar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of calendar cards (only named as a field type).
 */
public class CalendarCardPager extends ViewPager {

	public CalendarCardPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
