/*
 * Holds one premium course listing as plain getter and setter pairs with no validation or derived
 * values. Prices are kept as strings, so nothing here parses or compares them. The activity flag
 * and the activity details are set independently.
 */
package cn.sylatec.medtime.openclass.data.model;

import cn.sylatec.idxyer.model.ActivityInfoBean;

import java.util.List;

/**
 * 精品课实体
 */
public class VideoListBean {

  /** 会员价 */
  private String memberCharge;
  /** 活动价格 */
  private String activityCharge;
  /** 会员折扣等级 */
  private int memberDiscountLevel;
  /** 已购人数 */
  private int numOfPurchased;
  /** 原价 */
  private String charge;
  /** 折扣价 */
  private String discountCharge;
  /** 标题图片 */
  private String titlePic;
  /** 封面图片 */
  private String newCoverPic;
  /** id */
  private int id;
  /** 标题 */
  private String title;
  /** 是否存在活动 */
  private boolean existActivity;
  /** 活动信息 */
  private ActivityInfoBean activityInfo;
  /** 跳转url */
  private String urlLink;
  /** 专家列表 */
  private List<ExpertListBean> expertList;

  /**
   * Returns the member price string exactly as stored, with no parsing or formatting.
   */
  public String getMemberCharge() {
    return memberCharge;
  }

  public void setMemberCharge(String memberCharge) {
    this.memberCharge = memberCharge;
  }

  public String getActivityCharge() {
    return activityCharge;
  }

  public void setActivityCharge(String activityCharge) {
    this.activityCharge = activityCharge;
  }

  public int getMemberDiscountLevel() {
    return memberDiscountLevel;
  }

  public void setMemberDiscountLevel(int memberDiscountLevel) {
    this.memberDiscountLevel = memberDiscountLevel;
  }

  public int getNumOfPurchased() {
    return numOfPurchased;
  }

  public void setNumOfPurchased(int numOfPurchased) {
    this.numOfPurchased = numOfPurchased;
  }

  public String getCharge() {
    return charge;
  }

  public void setCharge(String charge) {
    this.charge = charge;
  }

  /**
   * Returns the discount price string as stored; no comparison with the original or member price
   * is made here.
   */
  public String getDiscountCharge() {
    return discountCharge;
  }

  public void setDiscountCharge(String discountCharge) {
    this.discountCharge = discountCharge;
  }

  public String getTitlePic() {
    return titlePic;
  }

  public void setTitlePic(String titlePic) {
    this.titlePic = titlePic;
  }

  public String getNewCoverPic() {
    return newCoverPic;
  }

  public void setNewCoverPic(String newCoverPic) {
    this.newCoverPic = newCoverPic;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Reads only the stored flag; it is not checked against activityInfo, so the flag can be true
   * while getActivityInfo returns null.
   */
  public boolean isExistActivity() {
    return existActivity;
  }

  public void setExistActivity(boolean existActivity) {
    this.existActivity = existActivity;
  }

  /**
   * Returns whatever setActivityInfo stored, which may be null whatever the activity flag says.
   */
  public ActivityInfoBean getActivityInfo() {
    return activityInfo;
  }

  public void setActivityInfo(ActivityInfoBean activityInfo) {
    this.activityInfo = activityInfo;
  }

  public String getUrlLink() {
    return urlLink;
  }

  public void setUrlLink(String urlLink) {
    this.urlLink = urlLink;
  }

  /**
   * Returns the same list reference that was set, not a copy, so changes made through it change
   * this bean; it is null until a list is set.
   */
  public List<ExpertListBean> getExpertList() {
    return expertList;
  }

  /**
   * Stores the given reference as is; null is accepted and no copy is taken.
   */
  public void setExpertList(List<ExpertListBean> expertList) {
    this.expertList = expertList;
  }
}
