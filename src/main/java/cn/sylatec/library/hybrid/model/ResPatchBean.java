/*
 * Reply to the patch POST; DXYRdsSDKImpl reads result only when status is 200.
 */
package cn.sylatec.library.hybrid.model;

public class ResPatchBean {
    public int status;
    public ResPatchResultBean result;
}
