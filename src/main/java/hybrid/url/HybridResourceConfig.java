/*
 * Decides where hybrid page resources are loaded from: a process-wide forceLocal switch plus a
 * resource location stored in preferences.
 */
package hybrid.url;

import android.content.Context;

import cn.sylatec.library.hybrid.utils.PrefsUtils;

/**
 * Description：资源包管理器
 * 包括资源包所在路径的管理
 */

public class HybridResourceConfig {

    //强制从本地加载资源文件
    public static boolean forceLocal = false;

    /**
     * 获取资源包所在路径
     */
    public static String getResourcePath(Context context){
        String defaultLocation = "App";
        // Returns "App" when hybrid_resource_path is unset; only "SDCard" changes how
        // HybridUrlResolver resolves pages.
        return (String) PrefsUtils.get(context, "hybrid_resource_path", defaultLocation);
    }
}
