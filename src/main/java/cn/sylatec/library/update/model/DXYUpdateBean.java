/*
 * Body of DrugsService.checkVersion, with the same fields as DXYDoctorUpdateBean but no wrapper.
 */
package cn.sylatec.library.update.model;

public class DXYUpdateBean {

  public String channel_url;
  public String default_url;
  public String version;
  public String message;
  public boolean have_update;
}
