/*
 * Top-level body of the version/check reply, wrapping DXYDoctorData in data.
 */
package cn.sylatec.library.update.model;

public class DXYDoctorResponse {

  public DXYDoctorData data;
}
