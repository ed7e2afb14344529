/*
 * Course entry passed as a Parcelable, with private fields behind getters and setters and a nested
 * ExpertListBean list rebuilt through that class's CREATOR. writeToParcel and the Parcel
 * constructor walk the same nine fields in the same order, so a change to one must be repeated in
 * the other. OpenClassItemsBean holds lists of these and writes them into its own Parcel.
 */
package cn.sylatec.medtime.video.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DataListBean implements Parcelable {

    public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
        @Override
        public DataListBean createFromParcel(Parcel in) {
            return new DataListBean(in);
        }

        @Override
        public DataListBean[] newArray(int size) {
            return new DataListBean[size];
        }
    };

    private String courseTitle;
    private String coursePic;
    private String bannerPic;
    /**
     * The price is carried as text, not as a number.
     */
    private String price;
    private String description;
    private int id;
    private int purchasedCount;
    private String url;
    private List<ExpertListBean> expertList;

    /**
     * Protected, so outside the package and subclasses an instance only comes from CREATOR.
     */
    protected DataListBean(Parcel in) {
        courseTitle = in.readString();
        coursePic = in.readString();
        bannerPic = in.readString();
        price = in.readString();
        description = in.readString();
        id = in.readInt();
        purchasedCount = in.readInt();
        url = in.readString();
        // Rebuilds each element through ExpertListBean.CREATOR; a list that was written as null
        // comes back null, not empty.
        expertList = in.createTypedArrayList(ExpertListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseTitle);
        dest.writeString(coursePic);
        dest.writeString(bannerPic);
        dest.writeString(price);
        dest.writeString(description);
        dest.writeInt(id);
        dest.writeInt(purchasedCount);
        dest.writeString(url);
        // Writes the list length followed by each element; a null list is written as length -1.
        dest.writeTypedList(expertList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public String getBannerPic() {
        return bannerPic;
    }

    public void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPurchasedCount() {
        return purchasedCount;
    }

    public void setPurchasedCount(int purchasedCount) {
        this.purchasedCount = purchasedCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this bean.
     */
    public List<ExpertListBean> getExpertList() {
        return expertList;
    }

    public void setExpertList(List<ExpertListBean> expertList) {
        this.expertList = expertList;
    }

}
