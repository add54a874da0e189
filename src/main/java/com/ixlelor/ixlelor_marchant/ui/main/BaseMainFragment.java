/*
 * Base for home page fragments, which must be able to start their data requests on demand.
 */
package com.ixlelor.ixlelor_marchant.ui.main;

import com.ixlelor.ixlelor_marchant.base.BaseFragment;

/**
 * 主页fragment需实现的方法
 * */
public abstract class BaseMainFragment extends BaseFragment {
	public abstract void startRequestData();
}
