/*
 * Carries an order under construction between screens: totals, installment choice, merchant key,
 * products, buyer identity and an optional CalRandomFeeBean. It is Parcelable so activities can
 * pass it as an intent extra, and Cloneable for copying. writeToParcel and the private constructor
 * must list the fields in the same order and with the same types. A new field must therefore be
 * added at the same position in both.
 */
package com.ixlelor.ixlelor_marchant.ui.payinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlelor.ixlelor_marchant.ui.product.ProductBean;

import java.util.ArrayList;

public class OrderBean implements Parcelable, Cloneable {
    public int total_amount;//订单总金额
    /**
     * Starts at 0; UserConfirmIdentifyInfoActivity shows total_amount minus this value as the
     * borrowed amount.
     */
    public int total_firstpay = 0;//首付
    public int repay_type;//还款方式(还款月份以及手续费)
    public int fq_num;//分期数
    public String merch_key;//商家信息
    public ArrayList<ProductBean> productBeansList = new ArrayList<ProductBean>();
    public int total_fee_amount;//手续费总额
    public String buyer_name;//买家姓名
    public String buyer_credit_id;//买家身份id
    public int month_captial;//每月应还本金
    public int month_fee;//每月手续费

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total_amount);
        dest.writeInt(total_firstpay);
        dest.writeInt(repay_type);
        dest.writeInt(fq_num);
        dest.writeString(merch_key);
        // writeList writes each ProductBean with Parcel's generic value writer. The list is read
        // back using ProductBean's class loader.
        dest.writeList(productBeansList);
        dest.writeInt(total_fee_amount);
        dest.writeString(buyer_name);
        dest.writeString(buyer_credit_id);
        dest.writeInt(month_captial);
        dest.writeInt(month_fee);
        // Written last, so it is also read last. A null bean is recorded as null and reads back as
        // null.
        dest.writeParcelable(this.calRandomFeeBean, 1);
    }

    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel source) {
            return new OrderBean(source);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };
    /**
     * Declared after CREATOR, but it is part of the parcel layout, in its final slot.
     */
    public CalRandomFeeBean calRandomFeeBean;
    public OrderBean() {

    }
    private OrderBean(Parcel in){
        this.total_amount = in.readInt();
        this.total_firstpay = in.readInt();
        this.repay_type = in.readInt();
        this.fq_num = in.readInt();
        this.merch_key = in.readString();
        // readArrayList returns a new list that replaces the field's initial empty one.
        this.productBeansList = in.readArrayList(ProductBean.class.getClassLoader());
        this.total_fee_amount = in.readInt();
        this.buyer_name = in.readString();
        this.buyer_credit_id = in.readString();
        this.month_captial = in.readInt();
        this.month_fee = in.readInt();
        this.calRandomFeeBean = in.readParcelable(CalRandomFeeBean.class.getClassLoader());
    }
    /**
     * super.clone copies shallowly, so the clone shares productBeansList and calRandomFeeBean with
     * the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        OrderBean o=null;
        try{
            o = (OrderBean)super.clone();
        }catch(CloneNotSupportedException e){
            System.out.println(e.toString());
        }

        return o;
    }
}
