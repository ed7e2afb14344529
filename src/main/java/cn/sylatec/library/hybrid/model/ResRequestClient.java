/*
 * Client section of the patch request, holding a type plus app and system version strings that are
 * set once through the constructor.
 */
package cn.sylatec.library.hybrid.model;

public class ResRequestClient {
    public String type;
    public String app_version;
    public String sys_version;

    public ResRequestClient(String type, String app_version, String sys_version) {
        this.type = type;
        this.app_version = app_version;
        this.sys_version = sys_version;
    }
}
