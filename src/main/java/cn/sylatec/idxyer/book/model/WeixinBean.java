/*
 * Holds seven string values read from JSON by Gson and implements Parcelable. The Parcel
 * constructor restores them in the same order writeToParcel writes them, starting with
 * packageValue.
 */
package cn.sylatec.idxyer.book.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WeixinBean implements Parcelable {
    /**
     * package is a Java keyword and cannot be a field name, so Gson maps the JSON key package onto
     * packageValue.
     */
    @SerializedName("package")
    public String packageValue;
    public String appid;
    public String sign;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageValue);
        dest.writeString(this.appid);
        dest.writeString(this.sign);
        dest.writeString(this.partnerid);
        dest.writeString(this.prepayid);
        dest.writeString(this.noncestr);
        dest.writeString(this.timestamp);
    }

    public WeixinBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Read order must stay identical to writeToParcel, since Parcel values carry no names.
     */
    protected WeixinBean(Parcel in) {
        this.packageValue = in.readString();
        this.appid = in.readString();
        this.sign = in.readString();
        this.partnerid = in.readString();
        this.prepayid = in.readString();
        this.noncestr = in.readString();
        this.timestamp = in.readString();
    }

    public static final Creator<WeixinBean> CREATOR = new Creator<WeixinBean>() {
        @Override
        public WeixinBean createFromParcel(Parcel source) {
            return new WeixinBean(source);
        }

        @Override
        public WeixinBean[] newArray(int size) {
            return new WeixinBean[size];
        }
    };
}
