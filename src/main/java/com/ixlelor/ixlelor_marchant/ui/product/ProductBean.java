/*
 * Carries one product between screens as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them (name, price, count, picture url), so the two must
 * change together. A misordered read would shift every later field.
 */
package com.ixlelor.ixlelor_marchant.ui.product;

import android.os.Parcel;
import android.os.Parcelable;

/** One product of an order: name, unit price (yuan, int), count (integer text) and picture url. */
public class ProductBean implements Parcelable {
	public String productName;
	public int productPrice;
	public String productNum;
	/**
	 * Starts as "" rather than null when no picture is set.
	 */
	public String picUrl = "";

	public ProductBean() {
	}

	protected ProductBean(Parcel in) {
		productName = in.readString();
		productPrice = in.readInt();
		productNum = in.readString();
		picUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(productName);
		dest.writeInt(productPrice);
		dest.writeString(productNum);
		dest.writeString(picUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
		@Override
		public ProductBean createFromParcel(Parcel in) {
			return new ProductBean(in);
		}

		@Override
		public ProductBean[] newArray(int size) {
			return new ProductBean[size];
		}
	};
}
