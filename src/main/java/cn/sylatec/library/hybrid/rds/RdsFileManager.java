/*
 * Unpacks downloaded hybrid zips into a project directory. Full and test packages wipe the target
 * directory and extract the zip straight into it. A portion package rebuilds the target from the
 * bundled assets and extracts the zip into a temporary directory. Each entry of its config.json is
 * then applied to the target as an add, modify or delete, and the temporary directory is removed.
 * Every entry path is checked against canonical paths so it cannot resolve outside either
 * directory.
 */
package cn.sylatec.library.hybrid.rds;

import android.content.Context;

import cn.sylatec.library.hybrid.model.FileConfigBean;
import cn.sylatec.library.hybrid.utils.ZipExtractor;

import java.io.File;
import java.io.IOException;
import java.util.List;

class RdsFileManager {

    /**
     * Previous contents are deleted first, so they are gone even when extraction then fails. The
     * trailing separator makes the extraction path a directory prefix.
     */
    public static boolean operateZipCompleteFile(File zipFile, File rootDir) {
        RdsFileUtils.deleteFile(rootDir);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        String filePath = rootDir.getAbsolutePath();
        if (!filePath.endsWith(File.separator)) {
            filePath += File.separator;
        }
        ZipExtractor zipExtractor = new ZipExtractor();
        return zipExtractor.extract(zipFile, filePath);
    }

    /**
     * Order matters: the assets are copied before patching so that entries apply on top of the
     * bundled baseline. The result reflects only the extraction. A missing or empty config.json
     * still returns true, leaving the target with just the asset copy, and the temporary directory
     * is removed either way.
     */
    public static boolean operateZipPortionFile(Context context, String assetRoot, File zipFile, File rootFile, File tmpFile) {
        RdsFileUtils.deleteFile(rootFile);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        String rootPath = rootFile.getAbsolutePath();
        if (!rootPath.endsWith(File.separator)) {
            rootPath += File.separator;
        }
        RdsFileUtils.copyAssetFolder(context, assetRoot, rootPath);
        String tmpPath = tmpFile.getAbsolutePath();
        if (!tmpPath.endsWith(File.separator)) {
            tmpPath += File.separator;
        }
        ZipExtractor zipExtractor = new ZipExtractor();
        boolean isExtract = zipExtractor.extract(zipFile, tmpPath);
        if (isExtract) {
            File tmpConfig = new File(tmpFile, "config.json");
            List<FileConfigBean> configArray = RdsFileUtils.readConfigJson(tmpConfig);
            if (configArray != null && configArray.size() > 0) {
                for (FileConfigBean fileConfig : configArray) {
                    processFile(rootFile, tmpFile, fileConfig);
                }
            }
        }
        RdsFileUtils.deleteFile(tmpFile);
        return isExtract;
    }

    /**
     * Entry paths are relative. For example, file "js/app.js" maps to rootFile/js/app.js and
     * tmpFile/js/app.js. Add and modify copy one file's bytes over the target. Delete removes only
     * a file or an empty directory. Unknown types are ignored, and a null type throws
     * NullPointerException at the switch.
     */
    public static void processFile(File rootFile, File tmpFile, FileConfigBean fileConfig) {
        File rootTargetFile = new File(rootFile, fileConfig.file);
        final String rootTargetPath = rootTargetFile.getAbsolutePath();
        File tmpTargetFile = new File(tmpFile, fileConfig.file);
        final String tmpTargetPath = tmpTargetFile.getAbsolutePath();
        // Rejects entries such as "../x" whose canonical path escapes either base. This check must
        // stay ahead of any copy or delete.
        if (!isInsideDir(rootFile, rootTargetFile) || !isInsideDir(tmpFile, tmpTargetFile)) {
            return;
        }
        String type = fileConfig.type;
        switch (type) {
            case "add":
            case "modify":
                RdsFileUtils.copyDirFile(tmpTargetPath, rootTargetPath);
                break;
            case "delete":
                rootTargetFile.delete();
                break;
        }
    }

    /**
     * The appended separator stops a sibling such as /a/rootX from matching the base /a/root.
     * Canonical paths resolve ".." and symlinks, and any IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Same wipe-then-extract steps as operateZipCompleteFile.
     */
    public static boolean operateTestZipFile(Context context, File zipFile, File rootDir) {
        RdsFileUtils.deleteFile(rootDir);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        String filePath = rootDir.getAbsolutePath();
        if (!filePath.endsWith(File.separator)) {
            filePath += File.separator;
        }
        ZipExtractor zipExtractor = new ZipExtractor();
        return  zipExtractor.extract(zipFile, filePath);
    }
}
