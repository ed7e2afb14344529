/*
 * Full video detail, with links, prices as text, activity data, counts, and nested lists of
 * ProfessorBean experts, VideoDirectoryBean directory entries and Tag entries, passed as a
 * Parcelable. Writing one detail also writes each directory's course hours and each expert's
 * organizations through their own parcel code, so a single detail parcel carries the whole tree.
 * writeToParcel and the Parcel constructor list nineteen values in the same order.
 */
package cn.sylatec.medtime.video.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoDetailBean implements Parcelable {
    /**
     * Held as an int rather than a boolean, and written to the parcel as an int.
     */
    public int allowDownload;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order follows neither the field declarations nor any grouping: iosId sits between
     * directory and tags, and the constructor must keep it there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.allowDownload);
        dest.writeString(this.urlLink);
        dest.writeInt(this.duration);
        dest.writeByte(this.existActivity ? (byte) 1 : (byte) 0);
        dest.writeString(this.activityCharge);
        dest.writeString(this.activityPic);
        dest.writeString(this.activityCouponCode);
        dest.writeString(this.charge);
        dest.writeString(this.intro);
        dest.writeString(this.discountCharge);
        dest.writeString(this.titlePic);
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeInt(this.numOfPurchased);
        // Each list is written as a length followed by its elements, with a null list written as
        // -1; the constructor rebuilds each list through the matching CREATOR and gets null back
        // for a null list.
        dest.writeTypedList(this.expertList);
        dest.writeTypedList(this.directory);
        dest.writeString(this.iosId);
        dest.writeTypedList(this.tags);
    }

    public String urlLink;
    public int duration;
    public boolean existActivity;
    public String activityCharge;
    public String activityPic;
    public String activityCouponCode;
    public String charge;
    public String intro;
    public String discountCharge;
    public String titlePic;
    public int id;
    public String title;
    public int type;
    public int numOfPurchased;
    public String iosId;
    public List<ProfessorBean> expertList;
    public List<VideoDirectoryBean> directory;
    public List<Tag> tags;

    public VideoDetailBean() {
    }

    /**
     * Reads the same nineteen values in the same order as writeToParcel; one misplaced read shifts
     * every later field.
     */
    protected VideoDetailBean(Parcel in) {
        this.allowDownload = in.readInt();
        this.urlLink = in.readString();
        this.duration = in.readInt();
        this.existActivity = in.readByte() != 0;
        this.activityCharge = in.readString();
        this.activityPic = in.readString();
        this.activityCouponCode = in.readString();
        this.charge = in.readString();
        this.intro = in.readString();
        this.discountCharge = in.readString();
        this.titlePic = in.readString();
        this.id = in.readInt();
        this.title = in.readString();
        this.type = in.readInt();
        this.numOfPurchased = in.readInt();
        this.expertList = in.createTypedArrayList(ProfessorBean.CREATOR);
        this.directory = in.createTypedArrayList(VideoDirectoryBean.CREATOR);
        this.iosId = in.readString();
        this.tags = in.createTypedArrayList(Tag.CREATOR);
    }

    public static final Creator<VideoDetailBean> CREATOR = new Creator<VideoDetailBean>() {
        @Override
        public VideoDetailBean createFromParcel(Parcel source) {
            return new VideoDetailBean(source);
        }

        @Override
        public VideoDetailBean[] newArray(int size) {
            return new VideoDetailBean[size];
        }
    };
}
