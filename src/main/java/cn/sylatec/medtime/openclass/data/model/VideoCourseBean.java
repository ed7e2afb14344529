/*
 * Describes one video with its duration, type, intro, name and id, plus a nullable isChecked flag
 * that starts as false, and can move through an Android Parcel.
 */
package cn.sylatec.medtime.openclass.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频，小课
 */
public class VideoCourseBean implements Parcelable {

  public Boolean isChecked = false;
  public int duration;
  public int videoType;
  public String intro;
  public String name;
  public int id;

  protected VideoCourseBean(Parcel in) {
    duration = in.readInt();
    videoType = in.readInt();
    intro = in.readString();
    name = in.readString();
    id = in.readInt();
    byte tmpIsChecked = in.readByte();
    isChecked = tmpIsChecked == 0 ? null : tmpIsChecked == 1;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(duration);
    dest.writeInt(videoType);
    dest.writeString(intro);
    dest.writeString(name);
    dest.writeInt(id);
    // Packs the three states of the Boolean into one byte: null as 0, true as 1, false as 2. For
    // example, false writes 2, and the constructor reads 2 as not 0 and not 1, so it restores
    // false rather than null.
    dest.writeByte((byte) (isChecked == null ? 0 : isChecked ? 1 : 2));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<VideoCourseBean> CREATOR = new Creator<VideoCourseBean>() {
    @Override
    public VideoCourseBean createFromParcel(Parcel in) {
      return new VideoCourseBean(in);
    }

    @Override
    public VideoCourseBean[] newArray(int size) {
      return new VideoCourseBean[size];
    }
  };
}
