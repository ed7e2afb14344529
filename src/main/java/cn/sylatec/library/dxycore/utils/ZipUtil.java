/*
 * Writes the given files into a password-protected ZIP at destPath using standard ZIP encryption,
 * and returns false when zip4j throws a ZipException.
 */
package cn.sylatec.library.dxycore.utils;

import java.io.File;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class ZipUtil {

    /**
     * 加密压缩
     *
     * @param password      压缩包密码
     * @param comment       压缩包注释
     * @param fileList      压缩文件
     * @param destPath      压缩包文件路径
     * @return 是否成功
     */
    public static boolean createEncryptedZip(String password, String comment, List<File> fileList, String destPath) {
        // Encryption has to be switched on here, because the password given to ZipFile does not by
        // itself encrypt the entries.
        ZipParameters zipParameters = new ZipParameters();  //压缩参数设置
        zipParameters.setEncryptFiles(true);
        zipParameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        try {
            ZipFile zipFile = new ZipFile(new File(destPath), password.toCharArray());
            zipFile.addFiles(fileList, zipParameters);
            // The comment is set after addFiles, which has already written the archive to destPath
            // by then.
            zipFile.setComment(comment);
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
