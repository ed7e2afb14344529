/*
 * Holds one statistics record as fifteen String fields and lets it pass between Android components
 * as a Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, which is the declaration order. Inserting a field therefore means adding it at the
 * same spot in both. The accessors are plain and do no checking or conversion, so time and atime
 * hold whatever string the caller sets.
 */
package cn.sylatec.library.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PostAdvertisementBean implements Parcelable {


    /**
     * When Gson serializes this bean, these field names become the JSON keys, so a rename changes
     * the output.
     */
    private String sys_id;
    private String source;
    /**
     * time and atime are separate fields, and both are parcelled, in that order, right after
     * source.
     */
    private String time;
    private String atime;
    private String username;
    private String zone_id;
    private String slot_id;
    private String banner_id;
    private String campaign_id;
    private String advertiser_id;
    private String site_id;
    private String branch_id;
    private String column_id;
    private String material_id;
    private String page_id;

    public String getSys_id() {
        return sys_id;
    }

    public void setSys_id(String sys_id) {
        this.sys_id = sys_id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getSlot_id() {
        return slot_id;
    }

    public void setSlot_id(String slot_id) {
        this.slot_id = slot_id;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getCampaign_id() {
        return campaign_id;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }

    public String getAdvertiser_id() {
        return advertiser_id;
    }

    public void setAdvertiser_id(String advertiser_id) {
        this.advertiser_id = advertiser_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    /**
     * The atime accessors sit at the end, but atime is the fourth value in the Parcel. Follow the
     * write and read methods, not the accessor order.
     */
    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    /**
     * Reports no special contents, since only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence written here must stay identical to the reads in the Parcel constructor. A
        // mismatch shifts values into the wrong fields without any error.
        dest.writeString(this.sys_id);
        dest.writeString(this.source);
        dest.writeString(this.time);
        dest.writeString(this.atime);
        dest.writeString(this.username);
        dest.writeString(this.zone_id);
        dest.writeString(this.slot_id);
        dest.writeString(this.banner_id);
        dest.writeString(this.campaign_id);
        dest.writeString(this.advertiser_id);
        dest.writeString(this.site_id);
        dest.writeString(this.branch_id);
        dest.writeString(this.column_id);
        dest.writeString(this.material_id);
        dest.writeString(this.page_id);
    }

    /**
     * No-argument constructor for building a record field by field through the setters.
     */
    public PostAdvertisementBean() {
    }

    /**
     * Reads the fifteen strings back in write order; null fields come back as null.
     */
    protected PostAdvertisementBean(Parcel in) {
        this.sys_id = in.readString();
        this.source = in.readString();
        this.time = in.readString();
        this.atime = in.readString();
        this.username = in.readString();
        this.zone_id = in.readString();
        this.slot_id = in.readString();
        this.banner_id = in.readString();
        this.campaign_id = in.readString();
        this.advertiser_id = in.readString();
        this.site_id = in.readString();
        this.branch_id = in.readString();
        this.column_id = in.readString();
        this.material_id = in.readString();
        this.page_id = in.readString();
    }

    /**
     * Needed by Android to recreate single beans and arrays of them from a Parcel.
     */
    public static final Creator<PostAdvertisementBean> CREATOR = new Creator<PostAdvertisementBean>() {
        @Override
        public PostAdvertisementBean createFromParcel(Parcel source) {
            return new PostAdvertisementBean(source);
        }

        @Override
        public PostAdvertisementBean[] newArray(int size) {
            return new PostAdvertisementBean[size];
        }
    };
}
