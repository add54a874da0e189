/*
 * Holds one merchant's account profile as public strings and lets it pass between Android
 * components as a Parcelable. ShopInfoJsonItems fills the fields from the server reply.
 * writeToParcel and the private Parcel constructor must handle the same fields in the same order,
 * because a Parcel stores strings by position, not by name. The bean does no checking, so any
 * field may be null or an empty string.
 */
package com.ixlelor.ixlelor_marchant.ui.accountManager;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopInfoBean implements Parcelable {
	//返回的信息
	public String clear_account_period;
	public String limit_day;
	public String limit_month;
	public String limit_order;

	//商户名称
	public String name;
	public String merch_name;
	
	//审核状态
	public String approval_status;

	//银行卡信息
	public String bank_type;
	public String card_no;
	public String bank_name;

	/**
	 * bank_pre_url is read from the top level of the reply. bank_img_url is read from the
	 * bank_list entry picked by bank_type.
	 */
	public String bank_pre_url;
	public String bank_img_url;

	//联系方式
	public String mobile;
	public String email;
	
	//冻结信息
	public String p_merch_freeze_order;
	public String p_merch_freeze_withdraw;
	
	//客服信息
	public String delivery_name;
	public String delivery_mobile;

	public ShopInfoBean() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in the Parcel constructor. A new field has to
		// go at the same position in both, or every later field is read into the wrong member.
		dest.writeString(name);
		dest.writeString(mobile);
		dest.writeString(email);
		dest.writeString(clear_account_period);
		dest.writeString(limit_day);
		dest.writeString(limit_month);
		dest.writeString(limit_order);
		dest.writeString(bank_type);
		dest.writeString(card_no);
		dest.writeString(bank_name);
		dest.writeString(bank_img_url);
		dest.writeString(bank_pre_url);
		dest.writeString(merch_name);
		dest.writeString(p_merch_freeze_order);
		dest.writeString(p_merch_freeze_withdraw);
		dest.writeString(approval_status);
		dest.writeString(delivery_name);
		dest.writeString(delivery_mobile);
	}

	/**
	 * Required by the Parcelable framework to rebuild beans from a Parcel. It is the only path to
	 * the private constructor.
	 */
	public static final Creator<ShopInfoBean> CREATOR = new Creator<ShopInfoBean>() {
		@Override
		public ShopInfoBean createFromParcel(Parcel source) {
			return new ShopInfoBean(source);
		}

		@Override
		public ShopInfoBean[] newArray(int size) {
			return new ShopInfoBean[size];
		}
	};

	private ShopInfoBean(Parcel in) {
		name = in.readString();
		mobile = in.readString();
		email = in.readString();
		clear_account_period = in.readString();
		limit_day = in.readString();
		limit_month = in.readString();
		limit_order = in.readString();
		bank_type = in.readString();
		card_no = in.readString();
		bank_name = in.readString();
		bank_img_url = in.readString();
		bank_pre_url = in.readString();
		merch_name = in.readString();
		p_merch_freeze_order = in.readString();
		p_merch_freeze_withdraw = in.readString();
		approval_status = in.readString();
		delivery_name = in.readString();
		delivery_mobile = in.readString();
	}
}
