/*
 * One published test package entry; it implements Parcelable so a list of entries can be written
 * into a Parcel and rebuilt from it.
 */
package cn.sylatec.library.hybrid.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResTestResultBean implements Parcelable {
    public String _id;
    public String cid;
    public String id;
    public String desc;
    public String rid;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, so any new
        // field goes at the same position in both.
        dest.writeString(this._id);
        dest.writeString(this.cid);
        dest.writeString(this.id);
        dest.writeString(this.desc);
        dest.writeString(this.rid);
    }

    public ResTestResultBean() {
    }

    protected ResTestResultBean(Parcel in) {
        this._id = in.readString();
        this.cid = in.readString();
        this.id = in.readString();
        this.desc = in.readString();
        this.rid = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero tells the framework that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The Android runtime looks up this static CREATOR field to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<ResTestResultBean> CREATOR = new Parcelable.Creator<ResTestResultBean>() {
        @Override
        public ResTestResultBean createFromParcel(Parcel source) {
            return new ResTestResultBean(source);
        }

        @Override
        public ResTestResultBean[] newArray(int size) {
            return new ResTestResultBean[size];
        }
    };
}
