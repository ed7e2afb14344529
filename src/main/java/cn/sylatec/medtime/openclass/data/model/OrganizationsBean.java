/*
 * Parcelable name-and-id pair. Its private fields have no getters or setters, and in the shown
 * code only the Parcel constructor assigns them.
 */
package cn.sylatec.medtime.openclass.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrganizationsBean implements Parcelable {

    private String name;
    private int id;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads name then id, mirroring writeToParcel; both methods must keep the same order because
     * the Parcel stores values without names.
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

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<OrganizationsBean> CREATOR = new Parcelable.Creator<OrganizationsBean>() {
        @Override
        public OrganizationsBean createFromParcel(Parcel in) {
            return new OrganizationsBean(in);
        }

        @Override
        public OrganizationsBean[] newArray(int size) {
            return new OrganizationsBean[size];
        }
    };
}
