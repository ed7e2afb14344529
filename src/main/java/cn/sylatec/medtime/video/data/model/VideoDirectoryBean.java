/*
 * Named group with an id and a list of VideoCourseBean hours, passed as a Parcelable;
 * VideoDetailBean holds a list of these.
 */
package cn.sylatec.medtime.video.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoDirectoryBean implements Parcelable {

    public int id;
    public String name;
    public List<VideoCourseBean> publishedCourseHourList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // Writes a length prefix, then each VideoCourseBean through its own writeToParcel; a null
        // list is written as -1 and reads back as null.
        dest.writeTypedList(this.publishedCourseHourList);
    }

    /**
     * Reads id, name and then the list, matching writeToParcel.
     */
    protected VideoDirectoryBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.publishedCourseHourList = in.createTypedArrayList(VideoCourseBean.CREATOR);
    }

    public static final Creator<VideoDirectoryBean> CREATOR = new Creator<VideoDirectoryBean>() {
        @Override
        public VideoDirectoryBean createFromParcel(Parcel source) {
            return new VideoDirectoryBean(source);
        }

        @Override
        public VideoDirectoryBean[] newArray(int size) {
            return new VideoDirectoryBean[size];
        }
    };
}
