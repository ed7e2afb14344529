/*
 * Carries image upload parameters (id, source type, count, quality, size limits, name, url and
 * crop aspect) between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the ten fields in the same order, with quality as a float and the two strings
 * in between.
 */
package cn.sylatec.library.dxycore.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传图片参数
 */
public class JSBrgImgBean implements Parcelable {
    public static final int TYPE_PHYSICIAN_CERTIFICATION = 1;//医生认证

    public int id;//业务类型
    public int type;//上传图片来源
    /**
     * The no-argument constructor gives maxNumber 1 and both aspect values 0, and the Parcel
     * constructor overwrites all of them.
     */
    public int maxNumber = 1;//最大张数
    public float quality; //图片质量
    public int width; //最大宽
    public int height; //最大高
    public String realName;//真实姓名 string
    public String url;

    public int aspectX = 0; // 图片剪切的尺寸描述
    public int aspectY = 0;

    public JSBrgImgBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so any new field must go at the same
     * position in both methods.
     */
    protected JSBrgImgBean(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        maxNumber = in.readInt();
        quality = in.readFloat();
        width = in.readInt();
        height = in.readInt();
        realName = in.readString();
        url = in.readString();
        aspectX = in.readInt();
        aspectY = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(maxNumber);
        dest.writeFloat(quality);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(realName);
        dest.writeString(url);
        dest.writeInt(aspectX);
        dest.writeInt(aspectY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<JSBrgImgBean> CREATOR = new Creator<JSBrgImgBean>() {
        @Override
        public JSBrgImgBean createFromParcel(Parcel in) {
            return new JSBrgImgBean(in);
        }

        @Override
        public JSBrgImgBean[] newArray(int size) {
            return new JSBrgImgBean[size];
        }
    };
}
