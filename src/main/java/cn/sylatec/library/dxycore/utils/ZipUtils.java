package cn.sylatec.library.dxycore.utils;

import java.io.File;
import java.util.List;

/**
 * 加密压缩
 */
public class ZipUtils {

    /**
     * Zips the files into destPath with the password, the comment stored in the archive.
     */
    public static boolean zipFiles(String password, String comment, List<File> files, String destPath) {
        return ZipUtil.createEncryptedZip(password, comment, files, destPath);
    }
}
