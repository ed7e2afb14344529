/*
 * Every field, times and usage counts included, is held as an unparsed String.
 */
package cn.sylatec.medtime.openclass.data.model;

/**
 * 公开课优惠券
 */
public class OpenClassCouponBean {

  public String code;
  public String stime;
  public String name;
  public String etime;
  public String discount;
  public String useTimesLimit;
  public String usedTimes;

}
