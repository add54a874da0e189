/*
 * Data for one home grid cell: icon resource id, label text and target activity class name.
 */
package com.ixlelor.ixlelor_marchant.ui.main;

public class MainBean {
	public int img_icon;
	public String content;
	public String target_activity;
}
