/*
 * Department name and id, both strings, passed as a Parcelable; the public no-argument constructor
 * leaves both null, and the private Parcel constructor is reached only through CREATOR.
 */
package cn.sylatec.medtime.video.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DepartmentBean implements Parcelable {

    public String name;
    public String id;

    private DepartmentBean(Parcel in) {
        name = in.readString();
        id = in.readString();
    }

    public static final Creator<DepartmentBean> CREATOR = new Creator<DepartmentBean>() {
        @Override
        public DepartmentBean createFromParcel(Parcel in) {
            return new DepartmentBean(in);
        }

        @Override
        public DepartmentBean[] newArray(int size) {
            return new DepartmentBean[size];
        }
    };

    public DepartmentBean() {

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
