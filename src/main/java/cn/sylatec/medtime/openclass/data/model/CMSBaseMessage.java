/*
 * Common response envelope with a success flag, message, impresionId and a numeric status that
 * tokenExpire checks.
 */
package cn.sylatec.medtime.openclass.data.model;

/**
 * 基础的返回类
 */

public class CMSBaseMessage {

  public boolean success;

  public String message;

  public String impresionId;

  public int status;

  // 判断是否token过期
  public boolean tokenExpire() {
    // Returns true for exactly three status values and false for every other value, including 0.
    return status == 7 || status == 10000 || status == 10002;
  }
}
