package cn.sylatec.library.hybrid.rds;

import android.app.Activity;

/**
 * Entry point for checking, downloading and resolving hybrid resource packages of one project.
 */
public interface DXYRdsSDK {

    /*
    检查更新
     */
    void checkUpdate();

    /*
    检查测试包
     */
    void checkTestUpdate(Activity activity);

    /**
     * 下载给到的测试包文件
     *
     * @param testId 测试包ID
     */
    void getTestPackage(String testId);

    /**
     * 通过文件路径获取本地文件, 全路径
     *
     * @param filePath 文件路径，使用相对路径
     * @return 本地文件的Uri, 使用WebView打开
     */
    String getHtmlFile(String filePath);

    /*
    重置默认版本号
     */
    DXYRdsSDK setDefaultRdsVersion(int version);

    /**
     * @param version 默认版本号
     * @param force   true 强制更新
     * @return DXYRdsSDK
     */
    DXYRdsSDK setDefaultRdsVersion(int version, boolean force);

    /*
     * 不需要验签
     */
    DXYRdsSDK setNoVerify(boolean isNoVerify);

    /*
    信息记录
     */
    String getRdsInfo();
}
