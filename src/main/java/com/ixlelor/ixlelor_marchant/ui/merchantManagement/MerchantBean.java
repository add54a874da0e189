/*
 * Carries one merchant row parsed by MerchantItems and passes it between screens through a Parcel;
 * MerchantInoperationDetailActivity reads it back under "c_merch_bean". writeToParcel and the
 * private Parcel constructor must keep the same field order and types, since a Parcel holds values
 * by position.
 */
package com.ixlelor.ixlelor_marchant.ui.merchantManagement;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchantBean implements Parcelable {
	public String merch_id;
	public String merch_name;
	public String name;
	public String mobile;
	public String approval_status;

	public int merch_type;
	public String merchUrl;
	public String approval_status_dec;

	public MerchantBean() {
		super();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(merch_id);

		dest.writeString(merch_name);
		dest.writeString(name);
		dest.writeString(mobile);
		dest.writeString(approval_status);
		dest.writeInt(merch_type);
		dest.writeString(merchUrl);
		dest.writeString(approval_status_dec);
	}

	/**
	 * Used when unmarshalling to rebuild instances through the private constructor.
	 */
	public static final Parcelable.Creator<MerchantBean> CREATOR = new Creator<MerchantBean>() {
		@Override
		public MerchantBean[] newArray(int size) {
			return new MerchantBean[size];
		}

		@Override
		public MerchantBean createFromParcel(Parcel source) {
			return new MerchantBean(source);
		}
	};

	private MerchantBean(Parcel in) {
		this.merch_id = in.readString();
		this.merch_name = in.readString();
		this.name = in.readString();
		this.mobile = in.readString();
		this.approval_status = in.readString();
		// merch_type is the only int, matching the writeInt in writeToParcel.
		this.merch_type = in.readInt();
		this.merchUrl = in.readString();
		this.approval_status_dec = in.readString();

	}

}
