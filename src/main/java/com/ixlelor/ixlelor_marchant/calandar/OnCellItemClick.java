/*
 * Callback for a click on a calendar grid cell, passing the clicked view and its item.
 */
package com.ixlelor.ixlelor_marchant.calandar;

import android.view.View;

/**
 * 单元格点击事件
 *
 */
public interface OnCellItemClick {

	void onCellClick(View v, CardGridItem item);

}
