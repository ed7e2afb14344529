/*
 * Carries one course directory (its id, its name and its list of course entries) so Android can
 * pass it between components as a Parcelable. The Parcel constructor must read the fields in the
 * same order that writeToParcel writes them.
 */
package cn.sylatec.medtime.openclass.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoDirectoryBean implements Parcelable {

  /** 目录id */
  public int id;
  /** 目录名字 */
  public String name;
  /** 视频课程列表*/
  public List<VideoCourseBean> publishedCourseHourList;

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeString(this.name);
    dest.writeTypedList(this.publishedCourseHourList);
  }

  /**
   * Reads id, name and list in the order they were written; if the order differs, every later
   * value is read from the wrong slot.
   */
  protected VideoDirectoryBean(Parcel in) {
    this.id = in.readInt();
    this.name = in.readString();
    this.publishedCourseHourList = in.createTypedArrayList(VideoCourseBean.CREATOR);
  }

  public static final Parcelable.Creator<VideoDirectoryBean> CREATOR =
      new Parcelable.Creator<VideoDirectoryBean>() {
        @Override public VideoDirectoryBean createFromParcel(Parcel source) {
          return new VideoDirectoryBean(source);
        }

        @Override public VideoDirectoryBean[] newArray(int size) {
          return new VideoDirectoryBean[size];
        }
      };
}
