/*
 * Carries one activity's price, name, start time, deadline, type and stock, and can be passed
 * through an Android Parcel. writeToParcel and the Parcel constructor handle the six fields in one
 * fixed order: the two strings first, then the two longs, then the two ints. Both must stay
 * aligned because a Parcel stores values without names, so a field added on one side must be added
 * at the same position on the other.
 */
package cn.sylatec.medtime.openclass.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityInfoDetailBean  implements Parcelable {

  public String activityPrice;
  public String activityName;
  public long startTime;
  public long deadline;
  public int activityType;
  public int stock;

  /**
   * Reached through CREATOR; reads each value in exactly the order writeToParcel wrote it.
   */
  protected ActivityInfoDetailBean(Parcel in) {
    activityPrice = in.readString();
    activityName = in.readString();
    startTime = in.readLong();
    deadline = in.readLong();
    activityType = in.readInt();
    stock = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(activityPrice);
    dest.writeString(activityName);
    dest.writeLong(startTime);
    dest.writeLong(deadline);
    dest.writeInt(activityType);
    dest.writeInt(stock);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<ActivityInfoDetailBean> CREATOR = new Creator<ActivityInfoDetailBean>() {
    @Override
    public ActivityInfoDetailBean createFromParcel(Parcel in) {
      return new ActivityInfoDetailBean(in);
    }

    @Override
    public ActivityInfoDetailBean[] newArray(int size) {
      return new ActivityInfoDetailBean[size];
    }
  };
}
