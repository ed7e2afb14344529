/*
 * Extends FBLoginProof with two plain string properties, appuid and appsignkey; the sign key
 * accessors are named getAppSignKey and setAppSignKey.
 */
package cn.sylatec.library.feedback.model;

public class FBLoginProofForDoctor extends FBLoginProof {

    private String appuid;

    private String appsignkey;

    public String getAppuid() {
        return appuid;
    }

    public void setAppuid(String appuid) {
        this.appuid = appuid;
    }

    public String getAppSignKey() {
        return appsignkey;
    }

    public void setAppSignKey(String appSignKey) {
        this.appsignkey = appSignKey;
    }
}
