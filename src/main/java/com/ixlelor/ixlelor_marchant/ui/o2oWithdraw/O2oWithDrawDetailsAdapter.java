/*
 * Renders each O2oWithDrawDetailBean as a label and value row, using the items list and inflater
 * supplied by MBaseAdapter.
 */
package com.ixlelor.ixlelor_marchant.ui.o2oWithdraw;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;

public class O2oWithDrawDetailsAdapter extends MBaseAdapter {

	public O2oWithDrawDetailsAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so no state carries
		// over between rows.
		View view = inflater.inflate(R.layout.item_o2o_withdraw_record, null);
		TextView tvHint = (TextView) view.findViewById(R.id.tvHint);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		
		// The cast requires every item added to this adapter to be an O2oWithDrawDetailBean.
		O2oWithDrawDetailBean o2oWithDrawDetailBean = (O2oWithDrawDetailBean) items.get(position);
		tvHint.setText(o2oWithDrawDetailBean.hint);
		tvContent.setText(o2oWithDrawDetailBean.content);
		
		return view;
	}
	

}
