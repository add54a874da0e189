/*
 * One upload item: its key field, description, picture and flags, plus group data copied in during
 * parsing. It is Parcelable so it can be put in an Intent, and Cloneable for shallow copies.
 * writeToParcel and the parcel constructor must keep the same field order and types, or every
 * later field is read wrong.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 补件资料bean
 */
public class UploadBean implements Parcelable,Cloneable{
    public String android_example_url = "";

    public String desc;
    /**
     * Key used to find this item's picture in a reply's result object.
     */
    public String field;
    public int is_must = 0;
    public int modify_flag = 0;
    public String pic = "";
    public String upload_pic_desc = "";
    public String upload_scene = "";
    //默认为上传，1：可上传。2：置灰不可上传
    public int user_can_op = 1;
    //用于按需上传，初始状态为0，上传资料为1，上传成功且pic有值为2
    public int status = 0;
    //用于上传资料list的点击事件，默认为未点击false，点击为true。
    public boolean isChoose = false;
    //唯一上传标识key，上传资料以后用于装在本地存储的list
    public String uid;

    //按需上传以后展示资料标题title是否显示标识
    public boolean showTitle = false;

    public String title = "";
    public int require_number = 0;
    public int rebut_type = 0;
    public int group_id;

    /**
     * When this is 1, together with rebut_type 1 and modify_flag 0, the on-demand adapter refuses
     * to open the item.
     */
    public int can_revise = 0;

    public UploadBean() {
    }

    /**
     * Reads the fields back in writeToParcel's order; note that group_id comes before rebut_type
     * in both.
     */
    private UploadBean(Parcel in) {
        this.android_example_url = in.readString();
        this.desc = in.readString();
        this.field = in.readString();
        this.is_must = in.readInt();
        this.modify_flag = in.readInt();
        this.pic = in.readString();
        this.upload_pic_desc = in.readString();
        this.upload_scene = in.readString();
        this.user_can_op = in.readInt();
        this.status = in.readInt();
        // Booleans travel as one byte, 1 or 0, and any non-zero byte reads back as true.
        this.isChoose = in.readByte() != 0;
        this.uid = in.readString();
        this.showTitle = in.readByte() != 0;

        this.title = in.readString();
        this.require_number = in.readInt();
        this.group_id = in.readInt();
        this.rebut_type = in.readInt();
        this.can_revise = in.readInt();
    }

    public static final Parcelable.Creator<UploadBean> CREATOR = new Parcelable.Creator<UploadBean>() {
        @Override
        public UploadBean createFromParcel(Parcel source) {
            return new UploadBean(source);
        }

        @Override
        public UploadBean[] newArray(int size) {
            return new UploadBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(android_example_url);
        dest.writeString(desc);
        dest.writeString(field);
        dest.writeInt(is_must);
        dest.writeInt(modify_flag);
        dest.writeString(pic);
        dest.writeString(upload_pic_desc);
        dest.writeString(upload_scene);
        dest.writeInt(user_can_op);
        dest.writeInt(status);
        dest.writeByte((byte) (isChoose ? 1 : 0));
        dest.writeString(uid);
        dest.writeByte((byte) (showTitle ? 1 : 0));
        dest.writeString(title);
        dest.writeInt(require_number);
        dest.writeInt(group_id);
        dest.writeInt(rebut_type);
        dest.writeInt(can_revise);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        UploadBean o = null;
        try {
            // Object.clone copies every field shallowly; because the class is Cloneable the call
            // succeeds, and the catch would only print the error and return null.
            o = (UploadBean) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return o;
    }
}
