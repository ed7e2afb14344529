/*
 * Represents one block of content: a block type, name, id, link and a list of DataListBean
 * courses, exposed through getters and setters and parcelable. The Parcel constructor reads the
 * scalar fields first and the course list last, matching writeToParcel. dataList is declared
 * before urlLink but parcelled after it, so declaration order is no guide to parcel order.
 */
package cn.sylatec.medtime.openclass.data.model;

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
    private List<DataListBean> dataList;
    private String urlLink;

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
     * Returns the stored list itself, so any change the caller makes alters this bean.
     */
    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * The only declared constructor. Each DataListBean is rebuilt by DataListBean.CREATOR, and a
     * dataList written as null comes back as null.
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
        dest.writeTypedList(dataList);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
