/*
 * Patch details where type picks complete or portion handling and resource_version is compared
 * with local versions.
 */
package cn.sylatec.library.hybrid.model;

public class ResPatchResultBean {
    public String type;
    public String ver;
    public int resource_version;
    public String sign_url;
    public String patch_url;
    public String config_url;
    public SignBean sign;
}
