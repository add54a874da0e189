/*
 * Carries one payment code's merchant name, pay URL, amount, name, key and common-use flag between
 * screens as a Parcelable. writeToParcel and the private Parcel constructor must write and read
 * the fields in the same order, or the values shift into the wrong fields.
 */
package com.ixlelor.ixlelor_marchant.ui.o2oQrCode;

import android.os.Parcel;
import android.os.Parcelable;

public class O2oQrCodeBean implements Parcelable {

    public String merch_name;
    public String pay_url;
    public String payment_code_amount;
    public String payment_code_name;
    public String payment_code_key;
    public boolean isCommonUse;

    public O2oQrCodeBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.merch_name);
        dest.writeString(this.pay_url);
        dest.writeString(this.payment_code_amount);
        dest.writeString(this.payment_code_name);
        dest.writeString(this.payment_code_key);
        // The boolean is written as byte 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(isCommonUse ? (byte) 1 : (byte) 0);
    }


    /**
     * Android uses CREATOR to rebuild the bean from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<O2oQrCodeBean> CREATOR = new Parcelable.Creator<O2oQrCodeBean>() {
        public O2oQrCodeBean createFromParcel(Parcel source) {
            return new O2oQrCodeBean(source);
        }

        public O2oQrCodeBean[] newArray(int size) {
            return new O2oQrCodeBean[size];
        }
    };

    private O2oQrCodeBean(Parcel in) {
        this.merch_name = in.readString();
        this.pay_url = in.readString();
        this.payment_code_amount = in.readString();
        this.payment_code_name = in.readString();
        this.payment_code_key = in.readString();
        this.isCommonUse = in.readByte() != 0;
    }
}
