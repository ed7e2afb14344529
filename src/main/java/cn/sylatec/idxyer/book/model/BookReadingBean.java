/*
 * Holds a reading position: a section id plus paragraph, element and char indexes, together with
 * id, owner, device and app type values. It is Parcelable. Its only constructor is the protected
 * Parcel one, so code outside its package and subclasses cannot create it with new.
 */
package cn.sylatec.idxyer.book.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookReadingBean implements Parcelable {
    public int id;
    public int userId;
    public int bookId;
    public String sectionId;   //当前页面对应的id
    public int paragraphIndex;
    public int elementIndex;
    public int charIndex;
    public int deviceType;
    public int appType;



    /**
     * The nine values are read in the same order writeToParcel writes them. A change to either
     * method must be made in both. id, userId and bookId are ints here.
     */
    protected BookReadingBean(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        bookId = in.readInt();
        sectionId = in.readString();
        paragraphIndex = in.readInt();
        elementIndex = in.readInt();
        charIndex = in.readInt();
        deviceType = in.readInt();
        appType = in.readInt();
    }

    public static final Creator<BookReadingBean> CREATOR = new Creator<BookReadingBean>() {
        @Override
        public BookReadingBean createFromParcel(Parcel in) {
            return new BookReadingBean(in);
        }

        @Override
        public BookReadingBean[] newArray(int size) {
            return new BookReadingBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeInt(bookId);
        dest.writeString(sectionId);
        dest.writeInt(paragraphIndex);
        dest.writeInt(elementIndex);
        dest.writeInt(charIndex);
        dest.writeInt(deviceType);
        dest.writeInt(appType);
    }
}
