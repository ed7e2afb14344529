/*
 * Video category with a name, an id, a showDepartment flag and a link, passed as a Parcelable; the
 * public no-argument constructor leaves the flag false and the strings null.
 */
package cn.sylatec.medtime.video.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCategoryBean implements Parcelable {

    public static final Creator<VideoCategoryBean> CREATOR = new Creator<VideoCategoryBean>() {
        @Override
        public VideoCategoryBean createFromParcel(Parcel in) {
            return new VideoCategoryBean(in);
        }

        @Override
        public VideoCategoryBean[] newArray(int size) {
            return new VideoCategoryBean[size];
        }
    };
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
        // The flag is stored as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte(this.showDepartment ? (byte) 1 : (byte) 0);
        dest.writeString(this.urlLink);
    }

    public VideoCategoryBean() {
    }

    /**
     * Reads name, id, the flag and urlLink in the order writeToParcel writes them.
     */
    protected VideoCategoryBean(Parcel in) {
        this.name = in.readString();
        this.id = in.readInt();
        this.showDepartment = in.readByte() != 0;
        this.urlLink = in.readString();
    }
}
