package cn.sylatec.sso.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the accounts bound to the same WeChat identity, as the selection list shows it. selected
 * is the list's own state and is not sent by the server.
 */
public class SSODXYUserBean implements Parcelable {

    public String username;

    public String nickname;

    public String ucAvatar;

    public long regTime;

    public String ticket;

    public boolean mostActive;

    public boolean selected;

    public SSODXYUserBean() {
    }

    protected SSODXYUserBean(Parcel in) {
        username = in.readString();
        nickname = in.readString();
        ucAvatar = in.readString();
        regTime = in.readLong();
        ticket = in.readString();
        mostActive = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(ucAvatar);
        dest.writeLong(regTime);
        dest.writeString(ticket);
        dest.writeByte((byte) (mostActive ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SSODXYUserBean> CREATOR = new Creator<SSODXYUserBean>() {
        @Override
        public SSODXYUserBean createFromParcel(Parcel in) {
            return new SSODXYUserBean(in);
        }

        @Override
        public SSODXYUserBean[] newArray(int size) {
            return new SSODXYUserBean[size];
        }
    };
}
