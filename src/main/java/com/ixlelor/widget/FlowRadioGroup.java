/*
 * Gathers RadioButtons once, after inflation, by walking the child tree recursively, and registers
 * itself as the checked listener of each one. When one becomes checked, it unchecks the others
 * under a reentry guard, then reports the group and the checked button's id to its own listener.
 */
package com.ixlelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout whose RadioButtons, at any depth (e.g. in row LinearLayouts), form one
 * single-choice group.
 */
public class FlowRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	private final List<RadioButton> radioButtons = new ArrayList<RadioButton>();
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private boolean mProtectFromCheckedChange = false;

	public FlowRadioGroup(Context context) {
		super(context);
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only buttons present at inflation are collected; views added later do not join the
		// group.
		collect(this);
	}

	private void collect(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				radioButtons.add((RadioButton) child);
				((RadioButton) child).setOnCheckedChangeListener(this);
			} else if (child instanceof ViewGroup) {
				collect((ViewGroup) child);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ignoring unchecks means the setChecked(false) calls below return at once instead of
		// looping back through the group.
		if (!isChecked || mProtectFromCheckedChange) {
			return;
		}
		mProtectFromCheckedChange = true;
		for (RadioButton rb : radioButtons) {
			if (rb != buttonView && rb.isChecked()) {
				rb.setChecked(false);
			}
		}
		mProtectFromCheckedChange = false;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, buttonView.getId());
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	/**
	 * Indexes follow the depth-first order in which collect found the buttons.
	 */
	public RadioButton getRadioButton(int index) {
		return radioButtons.get(index);
	}

	public int getRadioButtonCount() {
		return radioButtons.size();
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(FlowRadioGroup group, int checkedId);
	}
}
