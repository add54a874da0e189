/*
 * Binds each MainBean in the inherited items list to one home-grid cell, showing its icon resource
 * and its label.
 */
package com.ixlelor.ixlelor_marchant.ui.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;

/** Cells of the home grid: icon and label of a MainBean. */
public class MainFragmentAdapter extends MBaseAdapter<MainBean> {

	public MainFragmentAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a cell only when no recycled view is offered; a reused cell has both its icon
		// and its text overwritten for the new bean.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_main_grid, parent, false);
		}
		MainBean mainBean = items.get(position);
		((ImageView) convertView.findViewById(R.id.ivMainGridIcon)).setImageResource(mainBean.img_icon);
		((TextView) convertView.findViewById(R.id.tvMainGridText)).setText(mainBean.content);
		return convertView;
	}
}
