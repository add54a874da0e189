/*
 * Holds an amount string and a description, with an arrow flag that starts as shown.
 */
package com.ixlelor.ixlelor_marchant.ui.o2o;

public class GatherCodeBean {
	public String money;
	public String describe;
	public GatherCodeBean(String money, String describe)
	{
		this.money = money;
		this.describe = describe;
	}

	public boolean isShowArrow = true;
}
