/*
 * Holds one group of upload items with its id, required count and title, and is Parcelable so a
 * group can travel in an Intent or Bundle. The parcel constructor must read the fields in exactly
 * the order that writeToParcel writes them.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 资料分组bean
 */
public class GroupUploadBean implements Parcelable {
    public int group_id;
    public int require_number;
    public String title = "";
    public ArrayList<UploadBean> uploadBeans = new ArrayList<UploadBean>();

    public GroupUploadBean() {
    }

    private GroupUploadBean(Parcel in) {
        this.group_id = in.readInt();
        this.require_number = in.readInt();

        this.title = in.readString();
        // Passing UploadBean's class loader lets each list element be rebuilt through
        // UploadBean.CREATOR.
        this.uploadBeans = in.readArrayList(UploadBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<GroupUploadBean> CREATOR = new Parcelable.Creator<GroupUploadBean>() {
        @Override
        public GroupUploadBean createFromParcel(Parcel source) {
            return new GroupUploadBean(source);
        }

        @Override
        public GroupUploadBean[] newArray(int size) {
            return new GroupUploadBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.group_id);
        dest.writeInt(this.require_number);

        dest.writeString(this.title);
        dest.writeList(this.uploadBeans);
    }
}
