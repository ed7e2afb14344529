/*
 * Comment data that Android components can pass as a Parcelable, with a referenced comment
 * embedded as a RefCommentBean. The Parcel constructor and writeToParcel must read and write the
 * thirteen fields in exactly the same order and types, because Parcel data carries no field names.
 */
package cn.sylatec.medtime.video.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentBean implements Parcelable {

    /**
     * Rebuilds instances for Android's Parcelable machinery; newArray only allocates an array
     * whose slots are all null.
     */
    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel in) {
            return new CommentBean(in);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };

    public boolean doctorStatus;
    /**
     * May be null: writeParcelable records the null, and readParcelable then returns null.
     */
    public RefCommentBean refComment;
    public String created;
    public boolean expertStatus;
    public int digg;
    public String body;
    public String head;
    public int bury;
    public boolean islike;
    public String nickname;
    public int id;
    public boolean mark;
    public String username;

    protected CommentBean(Parcel in) {
        // Each boolean travels as a single byte: true is written as 1, and any nonzero byte reads
        // back as true.
        doctorStatus = in.readByte() != 0;
        refComment = in.readParcelable(RefCommentBean.class.getClassLoader());
        created = in.readString();
        expertStatus = in.readByte() != 0;
        digg = in.readInt();
        body = in.readString();
        head = in.readString();
        bury = in.readInt();
        islike = in.readByte() != 0;
        nickname = in.readString();
        id = in.readInt();
        mark = in.readByte() != 0;
        username = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here mirrors the Parcel constructor field for field; adding or moving a field
        // on only one side shifts every later read.
        dest.writeByte((byte) (doctorStatus ? 1 : 0));
        dest.writeParcelable(refComment, flags);
        dest.writeString(created);
        dest.writeByte((byte) (expertStatus ? 1 : 0));
        dest.writeInt(digg);
        dest.writeString(body);
        dest.writeString(head);
        dest.writeInt(bury);
        dest.writeByte((byte) (islike ? 1 : 0));
        dest.writeString(nickname);
        dest.writeInt(id);
        dest.writeByte((byte) (mark ? 1 : 0));
        dest.writeString(username);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
