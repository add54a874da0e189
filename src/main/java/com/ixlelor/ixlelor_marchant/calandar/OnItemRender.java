/*
 * Callback that lets a caller draw one grid item into its CheckableLayout.
 */
package com.ixlelor.ixlelor_marchant.calandar;

/**
 * 渲染回调接口
 *
 */
public interface OnItemRender {
	public void onRender(CheckableLayout layout, CardGridItem item);
}
