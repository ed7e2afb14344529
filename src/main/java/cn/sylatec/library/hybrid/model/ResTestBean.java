/*
 * Reply to the test listing GET; DXYRdsSDKImpl treats status 200 with a non-empty result as
 * available test packages.
 */
package cn.sylatec.library.hybrid.model;

import java.util.ArrayList;

public class ResTestBean {
    public int status;
    public ArrayList<ResTestResultBean> result;
}
