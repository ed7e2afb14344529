/*
 * Pairs a department name with a string id and can move through an Android Parcel. The public
 * no-argument constructor allows direct creation, while the private Parcel constructor is reached
 * only through CREATOR.
 */
package cn.sylatec.medtime.openclass.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DepartmentBean implements Parcelable {

    public static final Parcelable.Creator<DepartmentBean> CREATOR = new Creator<DepartmentBean>() {
        @Override
        public DepartmentBean createFromParcel(Parcel source) {
            return new DepartmentBean(source);
        }

        @Override
        public DepartmentBean[] newArray(int size) {
            return new DepartmentBean[size];
        }
    };

    public String name;
    public String id;

    public DepartmentBean() {
    }

    /**
     * Reads name then id, the order writeToParcel writes them.
     */
    private DepartmentBean(Parcel in) {
        name = in.readString();
        id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
    }
}
