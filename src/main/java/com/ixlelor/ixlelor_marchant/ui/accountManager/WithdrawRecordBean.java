/*
 * One withdrawal record. The adapter reads it for display, and it is passed to the details screen
 * as a Parcelable under the "withdrawbean" extra. All fields are strings, and amount is formatted
 * only when shown.
 */
package com.ixlelor.ixlelor_marchant.ui.accountManager;

import android.os.Parcel;
import android.os.Parcelable;

public class WithdrawRecordBean implements Parcelable {
	public String withdraw_id;
	/**
	 * Raw amount string, formatted later by MUtil.addDecimalForInt in the adapter.
	 */
	public String amount;
	public String withdraw_status_code;
	/**
	 * The list shows this text. withdraw_status_code is carried alongside it but not displayed by
	 * the adapter.
	 */
	public String withdraw_status;
	public String bank_name;
	public String card_no;
	public String name;
	public String create_time;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the reads in the Parcel constructor. Fields are matched by
		// position, not by name.
		dest.writeString(withdraw_id);
		dest.writeString(amount);
		dest.writeString(withdraw_status_code);
		dest.writeString(withdraw_status);
		dest.writeString(bank_name);
		dest.writeString(card_no);
		dest.writeString(name);
		dest.writeString(create_time);
	}

	public static final Creator<WithdrawRecordBean> CREATOR = new Creator<WithdrawRecordBean>() {
		@Override
		public WithdrawRecordBean createFromParcel(Parcel source) {
			return new WithdrawRecordBean(source);
		}

		@Override
		public WithdrawRecordBean[] newArray(int size) {
			return new WithdrawRecordBean[size];
		}

	};

	public WithdrawRecordBean(){
		
	}
		
	private WithdrawRecordBean(Parcel in){
		withdraw_id = in.readString();
		amount = in.readString();
		withdraw_status_code = in.readString();
		withdraw_status = in.readString();
		bank_name = in.readString();
		card_no = in.readString();
		name = in.readString();
		create_time = in.readString();
	}
}
