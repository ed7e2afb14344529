/*
 * Describes an organization with its id, name, introduction, banner and logo images and a list of
 * ProfessorBean entries, and can travel through an Android Parcel. ProfessorBean in turn parcels
 * its own organizations list with OrganizationBean.CREATOR. Writing one object therefore also
 * writes every professor and organization reachable through these nested lists.
 */
package cn.sylatec.medtime.openclass.data.model;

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
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(introduction);
        dest.writeString(banner);
        dest.writeString(logo);
        dest.writeTypedList(professors);
    }

    public OrganizationBean() {
    }

    /**
     * Reads fields in writeToParcel's order; professors is rebuilt with ProfessorBean.CREATOR, and
     * a null list reads back as null.
     */
    protected OrganizationBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        introduction = in.readString();
        banner = in.readString();
        logo = in.readString();
        professors = in.createTypedArrayList(ProfessorBean.CREATOR);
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
