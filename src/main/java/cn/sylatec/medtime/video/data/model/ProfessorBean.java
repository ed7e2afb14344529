/*
 * Professor profile with avatar, name, department, two text intros and a list of OrganizationBean,
 * passed as a Parcelable. VideoDetailBean uses it for its expertList and OrganizationBean lists
 * it, so the parcel code of the two classes nests each into the other.
 */
package cn.sylatec.medtime.video.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProfessorBean implements Parcelable {

    public String avata;
    public String name;
    public int id;
    public String department;
    public String introduction;
    public String intro;
    public List<OrganizationBean> organizations;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: avata, name, id, department, introduction,
     * intro, organizations.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avata);
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeString(this.department);
        dest.writeString(this.introduction);
        dest.writeString(this.intro);
        dest.writeTypedList(this.organizations);
    }

    /**
     * Protected, so outside the package and subclasses, instances come from CREATOR or from
     * another bean reading its list.
     */
    protected ProfessorBean(Parcel in) {
        this.avata = in.readString();
        this.name = in.readString();
        this.id = in.readInt();
        this.department = in.readString();
        this.introduction = in.readString();
        this.intro = in.readString();
        // Each OrganizationBean rebuilt here reads its own professors list, so the nesting depth
        // read back equals the depth written.
        this.organizations = in.createTypedArrayList(OrganizationBean.CREATOR);
    }

    public static final Creator<ProfessorBean> CREATOR = new Creator<ProfessorBean>() {
        @Override
        public ProfessorBean createFromParcel(Parcel source) {
            return new ProfessorBean(source);
        }

        @Override
        public ProfessorBean[] newArray(int size) {
            return new ProfessorBean[size];
        }
    };
}
