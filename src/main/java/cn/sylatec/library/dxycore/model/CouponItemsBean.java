/*
 * A page of coupons: an int total, a string availableTotal and CouponBean items.
 */
package cn.sylatec.library.dxycore.model;

import java.util.List;

/**
 * 优惠码
 */

public class CouponItemsBean {

    public int total;
    public String availableTotal;

    public List<CouponBean> items;
}
