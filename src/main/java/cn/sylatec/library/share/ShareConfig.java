package cn.sylatec.library.share;

/**
 * The app's ids with the share platforms (ShareManager.CONFIG).
 */
public class ShareConfig {
    private String wxId;
    private String weiboId;
    private String weiboRedirectUrl = DxyShareConstants.DXY_REDIRECT_URL_DEFAULT;
    private String weiboScope = DxyShareConstants.SCOPE_DEFAULT;
    private String qqId;

    public String getWxId() {
        return wxId;
    }

    public ShareConfig setWxId(String wxId) {
        this.wxId = wxId;
        return this;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public ShareConfig setWeiboId(String weiboId) {
        this.weiboId = weiboId;
        return this;
    }

    public String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }

    public ShareConfig setWeiboRedirectUrl(String weiboRedirectUrl) {
        this.weiboRedirectUrl = weiboRedirectUrl;
        return this;
    }

    public String getWeiboScope() {
        return weiboScope;
    }

    public ShareConfig setWeiboScope(String weiboScope) {
        this.weiboScope = weiboScope;
        return this;
    }

    public String getQqId() {
        return qqId;
    }

    public ShareConfig setQqId(String qqId) {
        this.qqId = qqId;
        return this;
    }
}
