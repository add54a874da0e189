/*
 * Carries a coupon's display fields as seven strings with getters and setters: face value, usage
 * rule, validity, total issued, issue limit, instructions and send way. It can be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, because a parcel holds values by position, not by name.
 */
package com.ixlelor.ixlelor_marchant.ui.coupons;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：查看优惠券信息
 */
public class CouponsItem implements Parcelable {

    public String money;                                  //优惠券面额

    public String useRule;                              //使用规则

    public String validDate;                           //有效期

    public String totalNum;                            //发行总量

    public String limitNum;                            //限量发放

    public String instructions;                        //使用说明

    public String sendWay;                             //发放方式

    public CouponsItem() {
    }

    /**
     * Sets only the face value, and every other field stays null.
     */
    public CouponsItem(String money) {

        this.money = money;

    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getUseRule() {
        return useRule;
    }

    public void setUseRule(String useRule) {
        this.useRule = useRule;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public String getSendWay() {
        return sendWay;
    }

    public void setSendWay(String sendWay) {
        this.sendWay = sendWay;
    }


    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is money, useRule, validDate, totalNum, limitNum, instructions, sendWay.
        // Adding or moving a field means changing the Parcel constructor to match.
        dest.writeString(money);
        dest.writeString(useRule);
        dest.writeString(validDate);
        dest.writeString(totalNum);
        dest.writeString(limitNum);
        dest.writeString(instructions);
        dest.writeString(sendWay);
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<CouponsItem> CREATOR = new Parcelable
            .Creator<CouponsItem>() {
        @Override
        public CouponsItem createFromParcel(Parcel source) {
            return new CouponsItem(source);
        }

        @Override
        public CouponsItem[] newArray(int size) {
            return new CouponsItem[size];
        }
    };

    /**
     * Reads the fields back in write order. writeString accepts null and readString returns it, so
     * unset fields come back as null.
     */
    protected CouponsItem(Parcel in) {
        this.money = in.readString();
        this.useRule = in.readString();
        this.validDate = in.readString();
        this.totalNum = in.readString();
        this.limitNum = in.readString();
        this.instructions = in.readString();
        this.sendWay = in.readString();
    }



}
