/*
 * One version-check item from DXYDoctorData.items, with the same fields as DXYUpdateBean.
 */
package cn.sylatec.library.update.model;

public class DXYDoctorUpdateBean {

  public String channel_url;
  public String default_url;
  public String version;
  public String message;
  public boolean have_update;


}
