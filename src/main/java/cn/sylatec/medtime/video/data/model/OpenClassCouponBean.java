/*
 * Coupon data in which every field, including the times, the discount and the usage counts, is
 * kept as text.
 */
package cn.sylatec.medtime.video.data.model;

public class OpenClassCouponBean {

    public String name;
    public String stime;
    public String etime;
    public String discount;
    public String code;
    public String usedTimes;
    public String useTimesLimit;

}
