/*
 * Holds one integer field, total, with no other data or behaviour.
 */
package cn.sylatec.medtime.openclass.data.model;

public class LikeBean {

  public int total;
}
