/*
 * Plain mutable holder for one coupon code. It stores usage count and limit, the code, name, start
 * and end times, and a discount held both as an int and as a string. Each field has a getter and
 * setter that store the value unchecked.
 */
package cn.sylatec.library.dxycore.model;

/**
 * 优惠码
 */
public class CouponCodeBean {

    private int usedTimes;
    private String couponCode;
    /**
     * Times are kept as raw strings, and nothing here parses or compares them.
     */
    private String endTime;
    private String name;
    private int discount;
    /**
     * Set independently of discount, so nothing keeps the two values consistent.
     */
    private String discountYuan;
    private String startTime;
    /**
     * Nothing checks usedTimes against this limit.
     */
    private int useTimesLimit;

    public int getUsedTimes() {
        return usedTimes;
    }

    public void setUsedTimes(int usedTimes) {
        this.usedTimes = usedTimes;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getDiscountYuan() {
        return discountYuan;
    }

    public void setDiscountYuan(String discountYuan) {
        this.discountYuan = discountYuan;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getUseTimesLimit() {
        return useTimesLimit;
    }

    public void setUseTimesLimit(int useTimesLimit) {
        this.useTimesLimit = useTimesLimit;
    }
}
