/*
 * Callback that LoadingHelper invokes to ask its owner to load again.
 */
package com.ixlelor.ixlelor_marchant.ui.mywebview;

public interface LoadingListener {
	void onRetryClick();
}
