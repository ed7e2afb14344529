/*
 * Name and id pair passed as a Parcelable; the fields are private with no accessors, and the only
 * constructor takes a Parcel.
 */
package cn.sylatec.medtime.video.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrganizationsBean implements Parcelable {

    public static final Creator<OrganizationsBean> CREATOR = new Creator<OrganizationsBean>() {
        @Override
        public OrganizationsBean createFromParcel(Parcel in) {
            return new OrganizationsBean(in);
        }

        @Override
        public OrganizationsBean[] newArray(int size) {
            return new OrganizationsBean[size];
        }
    };

    private String name;
    private int id;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads name and then id, matching writeToParcel; if only one side were swapped, the int would
     * be read from string data.
     */
    protected OrganizationsBean(Parcel in) {
        name = in.readString();
        id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(id);
    }

}
