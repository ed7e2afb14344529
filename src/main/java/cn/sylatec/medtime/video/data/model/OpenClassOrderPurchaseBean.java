package cn.sylatec.medtime.video.data.model;

/**
 * Purchase state of an order and its charge.
 */
public class OpenClassOrderPurchaseBean {

    public boolean isPurchase;
    public String charge;
}
