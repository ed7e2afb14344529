package cn.sylatec.sso.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The WeChat profile shown while registering or binding with WeChat.
 */
public class WechatUserInfoBean implements Parcelable {

    public String nickname;

    public String headimgurl;

    public WechatUserInfoBean() {
    }

    protected WechatUserInfoBean(Parcel in) {
        nickname = in.readString();
        headimgurl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(headimgurl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WechatUserInfoBean> CREATOR = new Creator<WechatUserInfoBean>() {
        @Override
        public WechatUserInfoBean createFromParcel(Parcel in) {
            return new WechatUserInfoBean(in);
        }

        @Override
        public WechatUserInfoBean[] newArray(int size) {
            return new WechatUserInfoBean[size];
        }
    };
}
