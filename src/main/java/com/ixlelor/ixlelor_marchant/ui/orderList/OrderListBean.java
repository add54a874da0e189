/*
 * Carries one order's fields, its amounts, buyer, state text, display flags and SKU and merchant
 * data, plus its list of ProductBean goods. It travels between screens as a Parcelable, as when
 * the adapter passes it to the upload screen. Amounts are held as text, and the int flags decide
 * which buttons the list shows. writeToParcel and the private Parcel constructor must keep the
 * same field order, including the goods list written with writeList.
 */
package com.ixlelor.ixlelor_marchant.ui.orderList;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlelor.ixlelor_marchant.ui.product.ProductBean;

import java.util.ArrayList;

public class OrderListBean implements Parcelable {

    /**
     * OrderListAdapter parses amount and firstpay as doubles, so both must hold numeric text when
     * a row is bound.
     */
    public String amount,//总金额
            name,//买家名字
            order_id,//订单id
            order_state;//订单状态
    /**
     * Defaults of 0 keep the upload and cancel buttons hidden unless the parser sets a flag.
     */
    public int can_submit_flag = 0,//是否显示上传资料按钮
            order_type,
            is_cancel_flag = 0,//是否显示取消按钮
            user_type = 0;//用户类型
    /**
     * create_time starts as "" rather than null. OrderListJsonItems sets neither sku_id,
     * create_time, load_amount, merch_key nor merch_name, so after parsing these keep their
     * defaults.
     */
    public String firstpay,//首付
            receipt_mobile,//收货人手机
            order_state_desc,//订单状态描述
            product_info,//商品信息
            total_amount,//订单总金额
            sku_id,//sku编码
            sku_pic,//sku图片
            uid,//uid
            create_time = "",//下单时间
            load_amount,//借款金额
            merch_key,
            merch_name;//商户名称
    //商品集合
    public ArrayList<ProductBean> productBeansList = new ArrayList<ProductBean>();

    public OrderListBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout. It mixes strings and ints, and the Parcel
        // constructor must mirror it exactly.
        dest.writeString(this.amount);
        dest.writeInt(this.can_submit_flag);
        dest.writeString(this.firstpay);
        dest.writeString(this.order_id);
        dest.writeString(this.name);
        dest.writeString(this.receipt_mobile);
        dest.writeString(this.order_state_desc);
        dest.writeString(this.order_state);
        dest.writeString(this.product_info);
        dest.writeString(this.total_amount);
        dest.writeString(this.sku_id);
        dest.writeString(this.sku_pic);
        dest.writeString(this.uid);
        dest.writeString(this.create_time);
        dest.writeString(this.load_amount);
        dest.writeString(this.merch_key);
        dest.writeString(this.merch_name);
        dest.writeInt(this.order_type);
        // The goods list is written as a generic list; reading it back uses ProductBean's class
        // loader to resolve the elements.
        dest.writeList(this.productBeansList);
        dest.writeInt(this.is_cancel_flag);
        dest.writeInt(this.user_type);
    }

    private OrderListBean(Parcel in) {
        this.amount = in.readString();
        this.can_submit_flag = in.readInt();
        this.firstpay = in.readString();
        this.order_id = in.readString();
        this.name = in.readString();
        this.receipt_mobile = in.readString();
        this.order_state_desc = in.readString();
        this.order_state = in.readString();
        this.product_info = in.readString();
        this.total_amount = in.readString();
        this.sku_id = in.readString();
        this.sku_pic = in.readString();
        this.uid = in.readString();
        this.create_time = in.readString();
        this.load_amount = in.readString();
        this.merch_key = in.readString();
        this.merch_name = in.readString();
        this.order_type = in.readInt();
        // readArrayList builds a new list from the parcel, replacing the empty list set at
        // declaration.
        this.productBeansList = in.readArrayList(ProductBean.class.getClassLoader());
        this.is_cancel_flag = in.readInt();
        this.user_type = in.readInt();
    }

    /**
     * Lets the platform rebuild the bean when it arrives in an Intent extra, such as the
     * "order_list" extra the adapter sets.
     */
    public static final Parcelable.Creator<OrderListBean> CREATOR = new Parcelable.Creator<OrderListBean>() {
        public OrderListBean createFromParcel(Parcel source) {
            return new OrderListBean(source);
        }

        public OrderListBean[] newArray(int size) {
            return new OrderListBean[size];
        }
    };
}
