package cn.sylatec.library.picturetool.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片选择器里的一张图：a 为本地路径，d 为是否选中（字段名沿用调用处）。
 */
public class Image implements Parcelable {

    public String a;
    public boolean d;

    public Image(String path) {
        this.a = path;
    }

    protected Image(Parcel in) {
        a = in.readString();
        d = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeByte((byte) (d ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
