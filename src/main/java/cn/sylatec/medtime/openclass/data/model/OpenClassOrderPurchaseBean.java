/*
 * Holds a purchase flag and the charge, kept as a String.
 */
package cn.sylatec.medtime.openclass.data.model;

public class OpenClassOrderPurchaseBean {

  public boolean isPurchase;
  public String charge;
}
