/*
 * One course hour with duration, video type, id, name and intro, passed as a Parcelable;
 * VideoDirectoryBean holds lists of these.
 */
package cn.sylatec.medtime.video.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCourseBean implements Parcelable {

    public int duration;
    public int videoType;
    public int id;
    public String name;
    public String intro;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in a different order from the field declarations: duration, videoType, intro, name,
     * id. The Parcel constructor follows this same order, so a new field must go in at the same
     * position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(duration);
        dest.writeInt(videoType);
        dest.writeString(intro);
        dest.writeString(name);
        dest.writeInt(id);
    }

    public VideoCourseBean() {
    }

    protected VideoCourseBean(Parcel in) {
        duration = in.readInt();
        videoType = in.readInt();
        intro = in.readString();
        name = in.readString();
        id = in.readInt();
    }

    public static final Creator<VideoCourseBean> CREATOR = new Creator<VideoCourseBean>() {
        @Override
        public VideoCourseBean createFromParcel(Parcel source) {
            return new VideoCourseBean(source);
        }

        @Override
        public VideoCourseBean[] newArray(int size) {
            return new VideoCourseBean[size];
        }
    };
}
