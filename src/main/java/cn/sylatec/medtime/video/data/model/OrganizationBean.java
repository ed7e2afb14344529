/*
 * Organization details with a list of ProfessorBean, passed as a Parcelable. ProfessorBean in turn
 * holds a list of OrganizationBean, so writing one writes the nested other and its lists
 * recursively, down to wherever a list is null or empty.
 */
package cn.sylatec.medtime.video.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrganizationBean implements Parcelable {

    public int id;

    public String name;

    public String introduction;

    public String banner;

    public String logo;

    public List<ProfessorBean> professors;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.introduction);
        dest.writeString(this.banner);
        dest.writeString(this.logo);
        // A null list is written as length -1, and createTypedArrayList reads it back as null.
        dest.writeTypedList(this.professors);
    }

    /**
     * Leaves every field at its default: id is 0, and the strings and the list are null.
     */
    public OrganizationBean() {
    }

    /**
     * Must read id, name, introduction, banner, logo and professors in this order to match
     * writeToParcel.
     */
    protected OrganizationBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.introduction = in.readString();
        this.banner = in.readString();
        this.logo = in.readString();
        this.professors = in.createTypedArrayList(ProfessorBean.CREATOR);
    }

    public static final Creator<OrganizationBean> CREATOR = new Creator<OrganizationBean>() {
        @Override
        public OrganizationBean createFromParcel(Parcel source) {
            return new OrganizationBean(source);
        }

        @Override
        public OrganizationBean[] newArray(int size) {
            return new OrganizationBean[size];
        }
    };
}
