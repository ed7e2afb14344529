/*
 * Describes one course entry: titles, cover and banner images, prices held as strings, type and
 * discount level, purchase count, id, link, an activity summary and its experts. Instances travel
 * inside OpenClassItemsBean.dataList through a Parcel.
 */
package cn.sylatec.medtime.openclass.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.sylatec.idxyer.model.ActivityInfoBean;

import java.util.List;

/**
 * Parcel order is the scalar fields first, then activityInfo, then expertList last. The constructor
 * must follow the same sequence.
 */
public class DataListBean implements Parcelable {

  public String courseTitle;
  public String coursePic;
  public String newCoverPic;
  public int memberDiscountLevel;
  public int courseType;
  public String bannerPic;
  public String newBannerPic;
  public String memberPrice;
  public String price;
  public String description;
  public int purchasedCount;
  public int courseId;
  public String url;
  public ActivityInfoBean activityInfo;
  public List<ExpertListBean> expertList;

  /**
   * activityInfo is read with readSerializable rather than as a Parcelable, so the cast only
   * succeeds if writeSerializable stored an ActivityInfoBean; a stored null reads back as null.
   * expertList is rebuilt with ExpertListBean.CREATOR, and a list written as null by
   * writeTypedList comes back as null, not empty.
   */
  protected DataListBean(Parcel in) {
    courseTitle = in.readString();
    coursePic = in.readString();
    newCoverPic = in.readString();
    memberDiscountLevel = in.readInt();
    courseType = in.readInt();
    bannerPic = in.readString();
    newBannerPic = in.readString();
    memberPrice = in.readString();
    price = in.readString();
    description = in.readString();
    purchasedCount = in.readInt();
    courseId = in.readInt();
    url = in.readString();
    activityInfo = (ActivityInfoBean) in.readSerializable();
    expertList = in.createTypedArrayList(ExpertListBean.CREATOR);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(courseTitle);
    dest.writeString(coursePic);
    dest.writeString(newCoverPic);
    dest.writeInt(memberDiscountLevel);
    dest.writeInt(courseType);
    dest.writeString(bannerPic);
    dest.writeString(newBannerPic);
    dest.writeString(memberPrice);
    dest.writeString(price);
    dest.writeString(description);
    dest.writeInt(purchasedCount);
    dest.writeInt(courseId);
    dest.writeString(url);
    // Uses Java serialization for activityInfo, so ActivityInfoBean and every object it holds must
    // be Serializable, or this call throws at write time.
    dest.writeSerializable(activityInfo);
    dest.writeTypedList(expertList);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
    @Override
    public DataListBean createFromParcel(Parcel in) {
      return new DataListBean(in);
    }

    @Override
    public DataListBean[] newArray(int size) {
      return new DataListBean[size];
    }
  };
}
