/*
 * Holds the optional mini-program type that DXYWeChatShare applies to mini-program shares.
 */
package cn.sylatec.library.share.api.wx;

public class WeChatConfig {

    /**
     * Null means no type is set, so the SDK default is kept.
     */
    private Integer miniprogramType;

    public void setMiniprogramType(Integer miniprogramType) {
        this.miniprogramType = miniprogramType;
    }

    public Integer getMiniprogramType() {
        return miniprogramType;
    }
}
