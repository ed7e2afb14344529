/*
 * Holds the full detail of one video course: regular, member, activity and discount charges as
 * strings, activity data, image and link fields, counters, and three nested lists of tags, experts
 * and directory entries. Instances can move through an Android Parcel. writeToParcel and the
 * private constructor walk the same field sequence. The three lists go last in the order
 * expertList, directory, tags, which differs from declaration order.
 */
package cn.sylatec.medtime.openclass.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoDetailBean implements Parcelable {

    public int allowDownload;
    public String urlLink;
    public int duration;
    public int memberDiscountLevel;
    public boolean existActivity;
    public String memberCharge;
    public String activityCharge;
    public ActivityInfoDetailBean activityInfo;
    public String activityPic;
    public String activityCouponCode;
    public String charge;
    public String intro;
    public String discountCharge;
    public String titlePic;
    public String iosId;
    public int id;
    public String title;
    public int type;
    public int numOfPurchased;
    public List<Tag> tags;
    public List<ProfessorBean> expertList;
    public List<VideoDirectoryBean> directory;

    /**
     * Private, so a Parcel can only be read through CREATOR. existActivity uses one byte, and any
     * non-zero value means true. activityInfo is read with ActivityInfoDetailBean's class loader
     * so its CREATOR can be found, and a null value comes back as null.
     */
    private VideoDetailBean(Parcel in) {
        allowDownload = in.readInt();
        urlLink = in.readString();
        duration = in.readInt();
        memberDiscountLevel = in.readInt();
        existActivity = in.readByte() != 0;
        memberCharge = in.readString();
        activityCharge = in.readString();
        activityInfo = in.readParcelable(ActivityInfoDetailBean.class.getClassLoader());
        activityPic = in.readString();
        activityCouponCode = in.readString();
        charge = in.readString();
        intro = in.readString();
        discountCharge = in.readString();
        titlePic = in.readString();
        iosId = in.readString();
        id = in.readInt();
        title = in.readString();
        type = in.readInt();
        numOfPurchased = in.readInt();
        // Each list is rebuilt by its element type's CREATOR; a list written as null by
        // writeTypedList is read back as null, not empty.
        expertList = in.createTypedArrayList(ProfessorBean.CREATOR);
        directory = in.createTypedArrayList(VideoDirectoryBean.CREATOR);
        tags = in.createTypedArrayList(Tag.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(allowDownload);
        dest.writeString(urlLink);
        dest.writeInt(duration);
        dest.writeInt(memberDiscountLevel);
        dest.writeByte((byte) (existActivity ? 1 : 0));
        dest.writeString(memberCharge);
        dest.writeString(activityCharge);
        // writeParcelable records the object's class name before its fields, which is why the read
        // side needs a class loader to resolve ActivityInfoDetailBean.
        dest.writeParcelable(activityInfo, flags);
        dest.writeString(activityPic);
        dest.writeString(activityCouponCode);
        dest.writeString(charge);
        dest.writeString(intro);
        dest.writeString(discountCharge);
        dest.writeString(titlePic);
        dest.writeString(iosId);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeInt(numOfPurchased);
        dest.writeTypedList(expertList);
        dest.writeTypedList(directory);
        dest.writeTypedList(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoDetailBean> CREATOR = new Creator<VideoDetailBean>() {
        @Override
        public VideoDetailBean createFromParcel(Parcel in) {
            return new VideoDetailBean(in);
        }

        @Override
        public VideoDetailBean[] newArray(int size) {
            return new VideoDetailBean[size];
        }
    };
}
