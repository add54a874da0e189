/*
 * Carries a single-payment fee quote as six strings. It is Parcelable so it can travel inside
 * OrderBean between activities. writeToParcel and the private Parcel constructor must keep the
 * same field order, because a Parcel reads values back by position, not by name.
 */
package com.ixlelor.ixlelor_marchant.ui.payinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class CalRandomFeeBean implements Parcelable {
    public String amount;
    public String load_amount;//下单时支付金额
    public String random_fee;
    public String discount_fee;//折扣后单笔手续费率
    public String random_day_fee;//单笔借款日手续费率
    public String day_num;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(load_amount);
        dest.writeString(random_fee);
        dest.writeString(discount_fee);
        dest.writeString(random_day_fee);
        dest.writeString(day_num);
    }

    /**
     * Required by Parcelable; OrderBean's reader reaches it through readParcelable.
     */
    public static final Creator<CalRandomFeeBean> CREATOR = new Creator<CalRandomFeeBean>() {
        @Override
        public CalRandomFeeBean createFromParcel(Parcel source) {
            return new CalRandomFeeBean(source);
        }

        @Override
        public CalRandomFeeBean[] newArray(int size) {
            return new CalRandomFeeBean[size];
        }
    };
    /**
     * Public no-arg constructor, used when CalRandomFeeJsonItems creates the bean before filling
     * it.
     */
    public CalRandomFeeBean(){
    }
    private CalRandomFeeBean(Parcel in){
        this.amount = in.readString();
        this.load_amount = in.readString();
        this.random_fee = in.readString();
        this.discount_fee = in.readString();
        this.random_day_fee = in.readString();
        this.day_num = in.readString();
    }
}
