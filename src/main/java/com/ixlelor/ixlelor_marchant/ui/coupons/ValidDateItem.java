/*
 * Holds one validity-period option: the text shown for it and the number of days a coupon stays
 * valid after it is received, kept as a string. As a Parcelable it can travel in Intents or
 * Bundles, with both strings written and read in the same order.
 */
package com.ixlelor.ixlelor_marchant.ui.coupons;

import android.os.Parcel;
import android.os.Parcelable;

public class ValidDateItem implements Parcelable {

    public String validDateText;//标题
    public String validDateDays;//领取后有效天数

    public String getValidDateText() {
        return validDateText;
    }

    public void setValidDateText(String validDateText) {
        this.validDateText = validDateText;
    }

    public String getValidDateDays() {
        return validDateDays;
    }

    public void setValidDateDays(String validDateDays) {
        this.validDateDays = validDateDays;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This order must match the Parcel constructor below: text first, then days.
        dest.writeString(this.validDateText);
        dest.writeString(this.validDateDays);
    }

    public ValidDateItem() {
    }

    protected ValidDateItem(Parcel in) {
        this.validDateText = in.readString();
        this.validDateDays = in.readString();

    }

    /**
     * Android finds this static CREATOR by name when rebuilding ValidDateItem objects or arrays
     * from a Parcel.
     */
    public static final Creator<ValidDateItem> CREATOR = new Creator<ValidDateItem>() {
        @Override
        public ValidDateItem createFromParcel(Parcel source) {
            return new ValidDateItem(source);
        }

        @Override
        public ValidDateItem[] newArray(int size) {
            return new ValidDateItem[size];
        }
    };
}
