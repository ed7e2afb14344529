/*
 * Carries one book's data: ids and MD5s of the preview and full PDF files, prices, text fields,
 * purchase state and subject. It implements Parcelable so it can be passed in an Intent or Bundle.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package cn.sylatec.idxyer.book.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookBean implements Parcelable {

    public long currentPrice;//优惠多少
    public String pushFileId;//完整pdf文件id
    public String id;//图书id
    public String author;//作者
    public String copyright;// 版权
    public String cover;//封面图
    public String title;//标题
    public long originalPrice;//原价格
    public String previewFileId;//预览文件id
    public String previewMd5;//预览文件md5值
    public String pushMd5;//pdf文件md5值
    public String description;//描述
    public long length;//（pdf）文件长度
    public boolean purchase;// 是否购买
    public String summary;//摘要
    public String buyTime;//购买时间
    public String appleId;//苹果支付ID
    public long currentPriceForGrowthValue;//成长值优惠多少
    public String subjectId;//所属分类

    public int freeAtGrowthValue;//是否免费领取

    public BookBean() {
    }

    /**
     * Reads must mirror writeToParcel one for one. subjectId, freeAtGrowthValue and
     * currentPriceForGrowthValue come last here, unlike their declaration order, and a field added
     * to one method but not the other shifts every later value.
     */
    protected BookBean(Parcel in) {
        currentPrice = in.readLong();
        pushFileId = in.readString();
        id = in.readString();
        author = in.readString();
        copyright = in.readString();
        cover = in.readString();
        title = in.readString();
        originalPrice = in.readLong();
        previewFileId = in.readString();
        previewMd5 = in.readString();
        pushMd5 = in.readString();
        description = in.readString();
        length = in.readLong();
        // purchase travels as one byte, written as 1 or 0, and any nonzero byte reads back as
        // true.
        purchase = in.readByte() != 0;
        summary = in.readString();
        buyTime = in.readString();
        appleId = in.readString();
        subjectId = in.readString();
        freeAtGrowthValue = in.readInt();
        currentPriceForGrowthValue = in.readLong();
    }

    /**
     * Android uses CREATOR to rebuild BookBean instances and arrays when unparceling.
     */
    public static final Creator<BookBean> CREATOR = new Creator<BookBean>() {
        @Override
        public BookBean createFromParcel(Parcel in) {
            return new BookBean(in);
        }

        @Override
        public BookBean[] newArray(int size) {
            return new BookBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(currentPrice);
        dest.writeString(pushFileId);
        dest.writeString(id);
        dest.writeString(author);
        dest.writeString(copyright);
        dest.writeString(cover);
        dest.writeString(title);
        dest.writeLong(originalPrice);
        dest.writeString(previewFileId);
        dest.writeString(previewMd5);
        dest.writeString(pushMd5);
        dest.writeString(description);
        dest.writeLong(length);
        dest.writeByte((byte) (purchase ? 1 : 0));
        dest.writeString(summary);
        dest.writeString(buyTime);
        dest.writeString(appleId);
        dest.writeString(subjectId);
        dest.writeInt(freeAtGrowthValue);
        dest.writeLong(currentPriceForGrowthValue);
    }
}
