/*
 * Names a video category with an id, a showDepartment flag and a link. It can be created empty or
 * rebuilt from a Parcel through CREATOR.
 */
package cn.sylatec.medtime.openclass.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCategoryBean implements Parcelable {

  public String name;
  public int id;
  public boolean showDepartment;
  public String urlLink;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeInt(this.id);
    dest.writeByte(this.showDepartment ? (byte) 1 : (byte) 0);
    dest.writeString(this.urlLink);
  }

  public VideoCategoryBean() {
  }

  /**
   * showDepartment arrives as the byte written by writeToParcel, 1 or 0, and any non-zero byte
   * counts as true. The order name, id, flag, link must match in both methods.
   */
  protected VideoCategoryBean(Parcel in) {
    this.name = in.readString();
    this.id = in.readInt();
    this.showDepartment = in.readByte() != 0;
    this.urlLink = in.readString();
  }

  public static final Creator<VideoCategoryBean> CREATOR = new Creator<VideoCategoryBean>() {
    @Override
    public VideoCategoryBean createFromParcel(Parcel source) {
      return new VideoCategoryBean(source);
    }

    @Override
    public VideoCategoryBean[] newArray(int size) {
      return new VideoCategoryBean[size];
    }
  };
}
