/*
 * Carries one comment: its body text, author fields, digg and bury counts, several boolean flags
 * and an optional nested RefCommentBean, and can move through an Android Parcel. The order in
 * which values go into the parcel differs from declaration order. writeToParcel and the
 * constructor list the same sequence, so any new field must go at the same position in both.
 */
package cn.sylatec.medtime.openclass.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentBean implements Parcelable {

  public RefCommentBean refComment;
  public int digg;
  public String created;
  public boolean doctorStatus;
  public String body;
  public String head;
  public int bury;
  public boolean mark;
  public String nickname;
  public int id;
  public boolean expertStatus;
  public String username;
  // 是否点赞，喜欢
  public boolean islike;

  /**
   * Each boolean arrives as a single byte, and any non-zero byte reads as true. refComment is read
   * with RefCommentBean's class loader so the framework can find RefCommentBean.CREATOR; a null
   * refComment comes back as null.
   */
  protected CommentBean(Parcel in) {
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
    dest.writeByte((byte) (this.mark ? 1 : 0));
    dest.writeString(username);
  }

  @Override
  public int describeContents() {
    return 0;
  }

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
}
