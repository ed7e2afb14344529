/*
 * Carries the quoted comment held in CommentBean.refComment: author name fields, two boolean flags
 * and body text, parcelled in a fixed order that differs from declaration order.
 */
package cn.sylatec.medtime.openclass.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RefCommentBean implements Parcelable {

  public String head;
  public boolean doctorStatus;
  public String body;
  public String nickname;
  public boolean expertStatus;
  public String username;

  /**
   * Each boolean is stored as one byte, 1 for true and 0 for false, and any non-zero byte reads
   * back as true. The read sequence must match writeToParcel exactly.
   */
  protected RefCommentBean(Parcel in) {
    head = in.readString();
    doctorStatus = in.readByte() != 0;
    nickname = in.readString();
    expertStatus = in.readByte() != 0;
    body = in.readString();
    username = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(head);
    dest.writeByte((byte) (doctorStatus ? 1 : 0));
    dest.writeString(nickname);
    dest.writeByte((byte) (expertStatus ? 1 : 0));
    dest.writeString(body);
    dest.writeString(username);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<RefCommentBean> CREATOR = new Creator<RefCommentBean>() {
    @Override
    public RefCommentBean createFromParcel(Parcel in) {
      return new RefCommentBean(in);
    }

    @Override
    public RefCommentBean[] newArray(int size) {
      return new RefCommentBean[size];
    }
  };
}
