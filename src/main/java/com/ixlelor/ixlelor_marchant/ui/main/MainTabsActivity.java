/*
 * Keeps the three tab fragments in a fixed array and switches tabs by hiding them all and then
 * showing or adding the chosen one, so each tab is created once and kept. The intent's index extra
 * chooses the starting tab. A new intent replaces the stored one and drops the orders fragment, so
 * that fragment is rebuilt and reads the new extras. Returning to a tab that already exists asks
 * it to reload its data.
 */
package com.ixlelor.ixlelor_marchant.ui.main;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;

/**
 * Main screen: tabs home (MainFragment), orders (OrderFragment) and collections (O2oWithdrawFragment).
 * Int extra "index" picks the tab; the orders tab reads extra "merch_id" from this screen's intent.
 */
public class MainTabsActivity extends BaseActivity {
	private BaseMainFragment[] fragments = new BaseMainFragment[3];
	private TextView[] tabs;

	@Override
	public void setContentView() {
		// Cleared before setContentView so the shared title bar is hidden.
		isHead = false;
		setContentView(R.layout.activity_main_tabs);
	}

	@Override
	public void initView() {
		tabs = new TextView[]{(TextView) findViewById(R.id.tvTabMain), (TextView) findViewById(R.id.tvTabOrder),
				(TextView) findViewById(R.id.tvTabO2o)};
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
	}

	@Override
	public void controller() {
		showTab(getIntByKey("index"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (fragments[1] != null) {
			// Allows state loss because a new intent can arrive after the activity's state has
			// been saved, when a plain commit would throw.
			getSupportFragmentManager().beginTransaction().remove(fragments[1]).commitAllowingStateLoss();
			fragments[1] = null;
		}
		showTab(getIntByKey("index"));
	}

	private void showTab(int index) {
		// Out-of-range indexes such as -1 or 3 fall back to the home tab.
		if (index < 0 || index >= fragments.length) {
			index = 0;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (BaseMainFragment f : fragments) {
			if (f != null) {
				ft.hide(f);
			}
		}
		boolean created = fragments[index] == null;
		if (created) {
			fragments[index] = index == 0 ? new MainFragment() : index == 1 ? new OrderFragment() : new O2oWithdrawFragment();
			ft.add(R.id.flMainTabsContent, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commitAllowingStateLoss();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
		// A fragment that was just created is not asked to reload; an existing one reloads only
		// once it is added and its view exists.
		if (!created && fragments[index].isAdded() && fragments[index].getView() != null) {
			fragments[index].startRequestData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvTabMain:
				showTab(0);
				break;
			case R.id.tvTabOrder:
				showTab(1);
				break;
			case R.id.tvTabO2o:
				showTab(2);
				break;
		}
	}

	@Override
	public void OnSuccess(BaseJsonItem item, NetSceneBase scene) {
	}

	@Override
	public void OnFailed(int statusCode, String message, NetSceneBase scene) {
	}
}
