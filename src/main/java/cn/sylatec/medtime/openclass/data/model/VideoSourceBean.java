/*
 * Holds one video address and its size in public fields.
 */
package cn.sylatec.medtime.openclass.data.model;

public class VideoSourceBean {
  /** 视频地址 */
  public String source;
  public long size;
}
