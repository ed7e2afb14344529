/*
 * Holds the platform key strings and one static map from those keys to each platform's Share
 * configuration, created with a limit of 6, one per key.
 */
package cn.sylatec.library.share.utils;

import cn.sylatec.library.share.entity.Share;

import util.LimitedMap;

@Deprecated
public class Config {

    public static final String WechatMoments = "WechatMoments";
    public static final String Wechat = "Wechat";
    public static final String QZone = "QZone";
    public static final String QQ = "QQ";
    public static final String SianWeibo = "SianWeibo";
    public static final String CopyUrl= "CopyUrl";


    /**
     * 各平台对应的分享配置
     */
    public static LimitedMap<String, Share> mShareConfig = new LimitedMap<>(6);

}
