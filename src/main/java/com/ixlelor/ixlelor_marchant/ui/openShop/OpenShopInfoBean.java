/*
 * Holds a shop's profile as strings so it can pass between Android components as a Parcelable: its
 * id, name, images, hours, intro, up to five contact numbers, coordinates and review state.
 * writeToParcel and the private Parcel constructor use the same field order, and CREATOR rebuilds
 * instances from that stream.
 */
package com.ixlelor.ixlelor_marchant.ui.openShop;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenShopInfoBean implements Parcelable {

	/**
	 * 商户id
	 */
	public String merch_id;
	/**
	 * 店铺名称
	 */
	public String merch_short_name;
	/**
	 * 店铺图标
	 */
	public String merch_logo;
	/**
	 * 店铺背景图
	 */
	public String merch_background_pic;
	/**
	 * 营业时间
	 */
	public String business_time;
	/**
	 * 店铺简介
	 */
	public String merch_intro;
	/**
	 * 联系方式
	 */
	public String mobile1;
	/**
	 * More contact numbers beside mobile1; OpenShopInfoJsonItems fills all five from JSON keys of
	 * the same names.
	 */
	public String mobile2;
	public String mobile3;
	public String mobile4;
	public String mobile5;
	/**
	 * 经纬度
	 */
	public String latitude;
	/**
	 * Coordinates are kept as the text received, not parsed into numbers.
	 */
	public String longitude;
	/**
	 * 审核状态
	 */
	public String shop_state;

	public OpenShopInfoBean() {
	}

	@Override
	public int describeContents() {
		// None of the fields are file descriptors, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor field by field. A
		// new field has to go in at the same position in both.
		dest.writeString(this.merch_id);
		dest.writeString(this.merch_short_name);
		dest.writeString(this.merch_logo);
		dest.writeString(this.merch_background_pic);
		dest.writeString(this.business_time);
		dest.writeString(this.merch_intro);
		dest.writeString(this.mobile1);
		dest.writeString(this.mobile2);
		dest.writeString(this.mobile3);
		dest.writeString(this.mobile4);
		dest.writeString(this.mobile5);
		dest.writeString(this.latitude);
		dest.writeString(this.longitude);
		dest.writeString(this.shop_state);
	}

	private OpenShopInfoBean(Parcel in) {
		this.merch_id = in.readString();
		this.merch_short_name = in.readString();
		this.merch_logo = in.readString();
		this.merch_background_pic = in.readString();
		this.business_time = in.readString();
		this.merch_intro = in.readString();
		this.mobile1 = in.readString();
		this.mobile2 = in.readString();
		this.mobile3 = in.readString();
		this.mobile4 = in.readString();
		this.mobile5 = in.readString();
		this.latitude = in.readString();
		this.longitude = in.readString();
		this.shop_state = in.readString();
	}

	/**
	 * The platform uses this to rebuild beans from a Parcel, for example when one is passed as an
	 * Intent extra.
	 */
	public static final Parcelable.Creator<OpenShopInfoBean> CREATOR = new Parcelable.Creator<OpenShopInfoBean>() {
		public OpenShopInfoBean createFromParcel(Parcel source) {
			return new OpenShopInfoBean(source);
		}

		public OpenShopInfoBean[] newArray(int size) {
			return new OpenShopInfoBean[size];
		}
	};
}
