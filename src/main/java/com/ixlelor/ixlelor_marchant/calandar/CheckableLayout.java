/*
 * Stores a checked flag for a calendar cell behind the Checkable interface; setting or toggling it
 * changes only that stored flag.
 */
package com.ixlelor.ixlelor_marchant.calandar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * The checkable cell layout a calendar item is rendered into.
 */
public class CheckableLayout extends RelativeLayout implements Checkable {
	private boolean mChecked;

	public CheckableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
}
