/*
 * Holds one ad as delivered in the ad list reply, keeping every value as a String. It can pass
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * 25 fields in one shared sequence, and nothing else ties the two together, so a new field must go
 * at the same position in both. getUrl is the click entry point: it reports the click through
 * AdManager and then returns the link derived from material_url.
 */
package cn.sylatec.library.ad.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.ad.init.AdManager;

public class AdvertisementBean implements Parcelable {
    /**
     * The field names use the snake_case keys of the reply because Gson matches JSON keys to field
     * names. A renamed field stays null after parsing.
     */
    private String zone_id;
    private String post_zone_id;
    private String post_zone_order;
    private String material_name;
    private String material_src;
    private String bio;
    private String material_url;
    /**
     * Slot start and end are kept as raw strings; nothing in this class parses or compares them.
     */
    private String slot_start;
    private String slot_end;
    private String slot_id;
    private String campaign_name;
    /**
     * Width and height stay strings, so any caller needing numbers must parse them and cope with
     * null or non-numeric text.
     */
    private String material_width;
    private String material_height;
    private String material_id;
    private String source;
    private String banner_id;
    private String campaign_id;
    private String advertiser_id;
    private String site_id;
    private String branch_id;
    private String column_id;
    private String zone_style;
    private String zone_sign;
    private String page_id;
    private String material_src_full;

    /**
     * The accessors that follow are plain; none of them validates, converts or copies a value.
     */
    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getPost_zone_id() {
        return post_zone_id;
    }

    public void setPost_zone_id(String post_zone_id) {
        this.post_zone_id = post_zone_id;
    }

    public String getPost_zone_order() {
        return post_zone_order;
    }

    public void setPost_zone_order(String post_zone_order) {
        this.post_zone_order = post_zone_order;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public String getMaterial_src() {
        return material_src;
    }

    public void setMaterial_src(String material_src) {
        this.material_src = material_src;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getMaterial_url() {
        return material_url;
    }

    public void setMaterial_url(String material_url) {
        this.material_url = material_url;
    }

    public String getSlot_start() {
        return slot_start;
    }

    public void setSlot_start(String slot_start) {
        this.slot_start = slot_start;
    }

    public String getSlot_end() {
        return slot_end;
    }

    public void setSlot_end(String slot_end) {
        this.slot_end = slot_end;
    }

    public String getSlot_id() {
        return slot_id;
    }

    public void setSlot_id(String slot_id) {
        this.slot_id = slot_id;
    }

    public String getCampaign_name() {
        return campaign_name;
    }

    public void setCampaign_name(String campaign_name) {
        this.campaign_name = campaign_name;
    }

    public String getMaterial_width() {
        return material_width;
    }

    public void setMaterial_width(String material_width) {
        this.material_width = material_width;
    }

    public String getMaterial_height() {
        return material_height;
    }

    public void setMaterial_height(String material_height) {
        this.material_height = material_height;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public String getZone_style() {
        return zone_style;
    }

    public void setZone_style(String zone_style) {
        this.zone_style = zone_style;
    }

    public String getZone_sign() {
        return zone_sign;
    }

    public void setZone_sign(String zone_sign) {
        this.zone_sign = zone_sign;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getMaterial_src_full() {
        return material_src_full;
    }

    public void setMaterial_src_full(String material_src_full) {
        this.material_src_full = material_src_full;
    }

    /**
     * Only strings are written, with no file descriptors, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcelled layout. The Parcel constructor reads the same 25
        // strings in this sequence, and any swap silently moves values between fields.
        dest.writeString(this.zone_id);
        dest.writeString(this.post_zone_id);
        dest.writeString(this.post_zone_order);
        dest.writeString(this.material_name);
        dest.writeString(this.material_src);
        dest.writeString(this.bio);
        dest.writeString(this.material_url);
        dest.writeString(this.slot_start);
        dest.writeString(this.slot_end);
        dest.writeString(this.slot_id);
        dest.writeString(this.campaign_name);
        dest.writeString(this.material_width);
        dest.writeString(this.material_height);
        dest.writeString(this.material_id);
        dest.writeString(this.source);
        dest.writeString(this.banner_id);
        dest.writeString(this.campaign_id);
        dest.writeString(this.advertiser_id);
        dest.writeString(this.site_id);
        dest.writeString(this.branch_id);
        dest.writeString(this.column_id);
        dest.writeString(this.zone_style);
        dest.writeString(this.zone_sign);
        dest.writeString(this.page_id);
        // Null fields are written as null strings and read back as null.
        dest.writeString(this.material_src_full);
    }

    /**
     * No-argument constructor for plain creation, such as by Gson or by callers filling a bean
     * through the setters.
     */
    public AdvertisementBean() {
    }

    /**
     * Rebuilds a bean by reading the strings in exactly the order writeToParcel wrote them.
     */
    protected AdvertisementBean(Parcel in) {
        this.zone_id = in.readString();
        this.post_zone_id = in.readString();
        this.post_zone_order = in.readString();
        this.material_name = in.readString();
        this.material_src = in.readString();
        this.bio = in.readString();
        this.material_url = in.readString();
        this.slot_start = in.readString();
        this.slot_end = in.readString();
        this.slot_id = in.readString();
        this.campaign_name = in.readString();
        this.material_width = in.readString();
        this.material_height = in.readString();
        this.material_id = in.readString();
        this.source = in.readString();
        this.banner_id = in.readString();
        this.campaign_id = in.readString();
        this.advertiser_id = in.readString();
        this.site_id = in.readString();
        this.branch_id = in.readString();
        this.column_id = in.readString();
        this.zone_style = in.readString();
        this.zone_sign = in.readString();
        this.page_id = in.readString();
        this.material_src_full = in.readString();
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild single beans and arrays of
     * them when unparcelling.
     */
    public static final Creator<AdvertisementBean> CREATOR = new Creator<AdvertisementBean>() {
        @Override
        public AdvertisementBean createFromParcel(Parcel source) {
            return new AdvertisementBean(source);
        }

        @Override
        public AdvertisementBean[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new AdvertisementBean[size];
        }
    };

    /**
     * 点击统计
     */
    public String getUrl(Context context) {
        // The side effect comes first: each call records a click, so calling getUrl only to read
        // the link still counts a click.
        AdManager.trackMaterialClick(context, this);
        // The returned link is the result of AdManager.parseLinkParam applied to material_url, not
        // material_url itself.
        return AdManager.parseLinkParam(this.material_url);
    }
}
