/*
 * Carries one send-way option, its display text and its type code, so it can be passed between
 * Android components as a Parcelable. writeToParcel writes the two strings in a fixed order, and
 * the Parcel constructor reads them back in that same order.
 */
package com.ixlelor.ixlelor_marchant.ui.coupons;

import android.os.Parcel;
import android.os.Parcelable;

public class SendWayItem implements Parcelable {

    public String sendWayText;//标题
    public String sendWayType;//类型

    public String getSendWayText() {
        return sendWayText;
    }

    public void setSendWayText(String sendWayText) {
        this.sendWayText = sendWayText;
    }

    public String getSendWayType() {
        return sendWayType;
    }

    public void setSendWayType(String sendWayType) {
        this.sendWayType = sendWayType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sendWayText);
        dest.writeString(this.sendWayType);
    }

    public SendWayItem() {
    }

    protected SendWayItem(Parcel in) {
        this.sendWayText = in.readString();
        this.sendWayType = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<SendWayItem> CREATOR = new Creator<SendWayItem>() {
        @Override
        public SendWayItem createFromParcel(Parcel source) {
            return new SendWayItem(source);
        }

        @Override
        public SendWayItem[] newArray(int size) {
            return new SendWayItem[size];
        }
    };
}
