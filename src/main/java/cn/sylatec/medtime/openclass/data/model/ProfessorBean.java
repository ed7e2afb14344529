/*
 * Describes a professor with avata, name, id, department, title, intro and a list of
 * OrganizationBean entries, and can move through an Android Parcel. It is the element type
 * parcelled in OrganizationBean.professors and VideoDetailBean.expertList.
 */
package cn.sylatec.medtime.openclass.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProfessorBean implements Parcelable {

  public String avata;
  public String name;
  public int id;
  public String department;
  public String title;
  public String intro;
  public List<OrganizationBean> organizations;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.avata);
    dest.writeString(this.name);
    dest.writeInt(this.id);
    dest.writeString(this.department);
    dest.writeString(this.title);
    dest.writeString(this.intro);
    dest.writeTypedList(this.organizations);
  }

  /**
   * Private, so the only way to build one from a Parcel is CREATOR. It reads in writeToParcel's
   * order and rebuilds organizations with OrganizationBean.CREATOR, which calls back into this
   * class for each nested professor.
   */
  private ProfessorBean(Parcel in) {
    this.avata = in.readString();
    this.name = in.readString();
    this.id = in.readInt();
    this.department = in.readString();
    this.title = in.readString();
    this.intro = in.readString();
    this.organizations = in.createTypedArrayList(OrganizationBean.CREATOR);
  }

  public static final Parcelable.Creator<ProfessorBean> CREATOR = new Parcelable.Creator<ProfessorBean>() {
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
