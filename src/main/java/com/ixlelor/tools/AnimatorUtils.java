/*
 * Runs property animations on a given view through one lazily created shared instance: fading it
 * in from transparent, fading it out and then removing it from layout, or scaling it and then back
 * to normal size.
 */
package com.ixlelor.tools;

import android.view.View;

public class AnimatorUtils {
	private static AnimatorUtils instance;

	/**
	 * Synchronized so two threads calling at once cannot both see null and create separate
	 * instances.
	 */
	public static synchronized AnimatorUtils getInstance() {
		if (instance == null) {
			instance = new AnimatorUtils();
		}
		return instance;
	}

	public void alphaShow(View view, int duration) {
		view.setAlpha(0f);
		view.setVisibility(View.VISIBLE);
		view.animate().alpha(1f).setDuration(duration).start();
	}

	public void alphaDismiss(final View view, int duration) {
		view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
				// Alpha goes back to 1 after hiding, so a later plain setVisibility(VISIBLE) shows
				// the view opaque.
				view.setAlpha(1f);
			}
		}).start();
	}

	public void zoom(final View view, float scale, final int duration) {
		view.animate().scaleX(scale).scaleY(scale).setDuration(duration).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.animate().scaleX(1f).scaleY(1f).setDuration(duration).start();
			}
		}).start();
	}
}
