/*
 * Content kinds for a share; ShareHelper sends unrouted kinds as web pages.
 */
package cn.sylatec.core.share;

/**
 * 分享的类型,用于选择分享类型
 */
public enum ShareType {
    TEXT,
    IMAGE,
    WEBPAGE,
    TEXTANDIMAGE,
    MUSIC,
    VIDEO
}
