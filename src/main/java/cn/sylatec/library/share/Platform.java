package cn.sylatec.library.share;

/**
 * Where a share goes.
 */
public enum Platform {
    WECHAT,
    WECHATMOMENT,
    WECHAT_FAVORITE,
    SINAWEIBO,
    QQ,
    QZONE,
    COPYURL
}
