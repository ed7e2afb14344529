/*
 * A block of course entries with a block type, name, id and link, passed as a Parcelable, with
 * private fields behind getters and setters. Its dataList nests DataListBean objects, which are
 * written and rebuilt by DataListBean's own parcel code. Parcelling one block therefore carries
 * every course in it and each course's expert list.
 */
package cn.sylatec.medtime.video.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OpenClassItemsBean implements Parcelable {

    public static final Creator<OpenClassItemsBean> CREATOR = new Creator<OpenClassItemsBean>() {
        @Override
        public OpenClassItemsBean createFromParcel(Parcel in) {
            return new OpenClassItemsBean(in);
        }

        @Override
        public OpenClassItemsBean[] newArray(int size) {
            return new OpenClassItemsBean[size];
        }
    };

    private int blockType;
    private String name;
    private int id;
    private String urlLink;
    private List<DataListBean> dataList;

    public int getBlockType() {
        return blockType;
    }

    public void setBlockType(int blockType) {
        this.blockType = blockType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrlLink() {
        return urlLink;
    }

    public void setUrlLink(String urlLink) {
        this.urlLink = urlLink;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Reads the five fields in the order writeToParcel writes them; the list comes back null if it
     * was written as null.
     */
    protected OpenClassItemsBean(Parcel in) {
        blockType = in.readInt();
        name = in.readString();
        id = in.readInt();
        urlLink = in.readString();
        dataList = in.createTypedArrayList(DataListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(blockType);
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeString(urlLink);
        // Writes a length prefix, then each DataListBean through its own writeToParcel.
        dest.writeTypedList(dataList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
