package cn.sylatec.library.hybrid.rds;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

class RdsFilePathConfig {
    private Context mContext;
    private String mProjectId;
    private String mProjectRootDirName;
    private String mProjectRootDirPath;

    /**
     * An empty or null root name falls back to the project id, so ("p1", null) gives rds2018/p1.
     * The external base path is fixed here.
     */
    public RdsFilePathConfig(Context context, String projectId, String projectRootDirName) {
        mProjectId = projectId;
        mProjectRootDirName = TextUtils.isEmpty(projectRootDirName) ? projectId : projectRootDirName;
        mContext = context;
        mProjectRootDirPath = "rds2018/" + mProjectRootDirName;
    }

    public String getProjectAssetRootPathString() {
        return "file:///android_asset/" + mProjectRootDirName;
    }

    public String getProjectAssetFilePathString(String fileName) {
        return getProjectAssetRootPathString() + File.separator + fileName;
    }

    public String getProjectId() {
        return mProjectId;
    }

    /**
     * Changes neither the asset URL nor the external base path.
     */
    public void setProjectId(String projectId) {
        mProjectId = projectId;
    }

    public String getProjectRootDirName() {
        return mProjectRootDirName;
    }

    /**
     * Affects only the asset URLs. The external base path computed in the constructor keeps the
     * old name.
     */
    public void setProjectRootDirName(String projectRootDirName) {
        mProjectRootDirName = projectRootDirName;
    }

    // 下载根目录
    public File getHybridDownloadRootPath() {
        return mContext.getExternalFilesDir(mProjectRootDirPath + "/download");
    }

    /**
     * If the download root is null, new File with a null parent resolves the name on its own,
     * relative to the working directory.
     */
    public File getHybridDownloadPath(String filename) {
        return new File(getHybridDownloadRootPath(), filename);
    }

    public File getDownloadPath_hybrid_zip_sign() {
        return getHybridDownloadPath("hybrid.zip.sign");
    }

    public File getDownloadPath_hybrid_zip() {
        return getHybridDownloadPath("hybrid.zip");
    }

    public File getDownloadPath_hybrid_test_zip() {
        return getHybridDownloadPath("hybrid_test.zip");
    }

    public File getDownloadPath_hybrid_test_zip_sign() {
        return getHybridDownloadPath("hybrid_test.zip.sign");
    }

    // 资源根目录
    public File getHybridResourceFile() {
        return mContext.getExternalFilesDir(mProjectRootDirPath + "/resource");
    }

    public String getHybridResourceFileString(String subpath) {
        return "file://" + getHybridResourceFile() + File.separator + subpath;
    }

    // Test根目录
    public File getHybridTestFile() {
        return mContext.getExternalFilesDir(mProjectRootDirPath + "/test");
    }

    // 临时目录
    public File getHybridTmpFile() {
        return mContext.getExternalFilesDir(mProjectRootDirPath + "/tmp");
    }
}
