/*
 * Turns a relative page name into a file URL. It uses the test directory when forceLocal is set,
 * or the resource directory when the location is "SDCard" and the page file exists there.
 * Otherwise it uses the bundled assets under dxy_hybrid.
 */
package hybrid.url;

import android.content.Context;

import cn.sylatec.library.hybrid.utils.HybridDirs;

import java.io.File;

/**
 * 生成原生资源地址的工具类
 */
public class HybridUrlResolver {

  private static HybridUrlResolver instance;

  private HybridUrlResolver() {}

  /**
   * Created lazily without locking.
   */
  public static HybridUrlResolver getInstance() {
    if (instance == null) {
      instance = new HybridUrlResolver();
    }
    return instance;
  }
  public String resolveUrl(Context context, String pageUrl) {
    if (HybridResourceConfig.forceLocal) {
      File testDir = HybridDirs.getTestDir(context);
      // The test directory is used without checking that the page exists.
      return "file://" + testDir + File.separator +  pageUrl;
    }

    String resourcePath = HybridResourceConfig.getResourcePath(context);
    if ("SDCard".equals(resourcePath)) {
      File resourceDir = HybridDirs.getResourceDir(context);
      // The fragment is dropped only for the existence check: "a/index.html#/list" checks
      // "a/index.html", but the returned URL keeps "#/list".
      String pageName = pageUrl.contains("#") ? pageUrl.substring(0, pageUrl.indexOf("#")) : pageUrl;
      File remoteResource = new File(resourceDir, pageName);
      boolean useRemote = remoteResource.exists();
      // A page missing from the resource directory falls back to the bundled assets.
      return useRemote ? "file://" + resourceDir + File.separator + pageUrl : "file:///android_asset/dxy_hybrid/" + pageUrl;
    }

    return "file:///android_asset/dxy_hybrid/" + pageUrl;
  }

}
