/*
 * Holds the items list found in DXYDoctorResponse.data, each a DXYDoctorUpdateBean.
 */
package cn.sylatec.library.update.model;

import java.util.List;

public class DXYDoctorData {

  public List<DXYDoctorUpdateBean> items;
}
