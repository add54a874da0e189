/*
 * Holds one coupon batch's server fields as eighteen public strings and passes them between
 * components as a Parcelable. CouponsDetailActivity reads them to build its screen and changes
 * use_status after a stop or activate request succeeds. Writing and reading go through the fields
 * in the same fixed order.
 */
package com.ixlelor.ixlelor_marchant.ui.coupons;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：我的优惠券详情列表
 */
public class CouponsListBean implements Parcelable {

    public String index;

    public String merch_id;

    public String batch_no;

    /**
     * CouponsDetailActivity treats "1" as active and "0" as stopped.
     */
    public String use_status;

    public String inner_flag;

    /**
     * Face value. CouponsDetailActivity multiplies it by use_number through Double.valueOf, so
     * both must hold numbers there.
     */
    public String amount;

    public String total_number;

    public String receive_number;

    public String use_number;

    public String valid_type;

    public String valid_days;

    public String start_valid;

    public String end_valid;

    public String use_limit_amount;

    public String receive_number_limit;

    /**
     * "1" and "2" select the two receive modes shown by CouponsDetailActivity, and
     * receive_amount_limit is displayed only for "2".
     */
    public String receive_type;

    public String receive_amount_limit;

    public String instruction;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order must match the Parcel constructor exactly, or every later field is read
        // into the wrong slot.
        dest.writeString(index);
        dest.writeString(merch_id);
        dest.writeString(batch_no);
        dest.writeString(use_status);
        dest.writeString(inner_flag);
        dest.writeString(amount);
        dest.writeString(total_number);
        dest.writeString(receive_number);
        dest.writeString(use_number);
        dest.writeString(valid_type);
        dest.writeString(valid_days);
        dest.writeString(start_valid);
        dest.writeString(end_valid);
        dest.writeString(use_limit_amount);
        dest.writeString(receive_number_limit);
        dest.writeString(receive_type);
        dest.writeString(receive_amount_limit);
        dest.writeString(instruction);
    }

    public static final Parcelable.Creator<CouponsListBean> CREATOR = new Parcelable
            .Creator<CouponsListBean>() {
        @Override
        public CouponsListBean createFromParcel(Parcel source) {
            return new CouponsListBean(source);
        }

        @Override
        public CouponsListBean[] newArray(int size) {
            return new CouponsListBean[size];
        }
    };

    public CouponsListBean() {
    }

    /**
     * Private, so parcels are turned back into beans only through CREATOR.
     */
    private CouponsListBean(Parcel in) {
        this.index = in.readString();
        this.merch_id = in.readString();
        this.batch_no = in.readString();
        this.use_status = in.readString();
        this.inner_flag = in.readString();
        this.amount = in.readString();
        this.total_number = in.readString();
        this.receive_number = in.readString();
        this.use_number = in.readString();
        this.valid_type = in.readString();

        this.valid_days = in.readString();
        this.start_valid = in.readString();
        this.end_valid = in.readString();
        this.use_limit_amount = in.readString();
        this.receive_number_limit = in.readString();
        this.receive_type = in.readString();
        this.receive_amount_limit = in.readString();
        this.instruction = in.readString();
    }



}
