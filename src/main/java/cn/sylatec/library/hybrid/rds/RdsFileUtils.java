/*
 * Provides the file helpers the hybrid update flow relies on: recursive deletion, RSA signature
 * checks over a SHA-1 hex digest, reading and writing whole files, parsing config.json patch
 * lists, and copying assets or single files. Failures are mostly reported as false, null or an
 * empty string rather than thrown, so callers must check return values.
 */
package cn.sylatec.library.hybrid.rds;

import android.content.Context;
import android.util.Base64;

import cn.sylatec.library.hybrid.model.FileConfigBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.util.List;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

class RdsFileUtils {
    // 递归删除文件/目录
    public static boolean deleteFile(File dir) {
        // Null or missing counts as already deleted. Deletion stops at the first failure and
        // returns false, leaving the remaining files in place. listFiles returns null for a plain
        // file or an unreadable directory, so those go straight to delete.
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    if (!deleteFile(file)) {
                        return false;
                    }
                } else {
                    if (!file.delete()) {
                        return false;
                    }
                }
            }
            return dir.delete();
        } else {
            return dir.delete();
        }
    }

    // 使用公钥验证签名
    public static boolean verify(String data, String sign, PublicKey pubKey) {
        // The data is signed as its UTF-8 bytes and the signature is standard Base64. Any failure,
        // including malformed Base64 or an unusable key, returns false instead of throwing.
        try {
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initVerify(pubKey);
            sig.update(data.getBytes("utf-8"));
            return sig.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    // 获取文件的sha-1摘要
    public static String sha1FileDigest(File file) {
        // Returns "" when the file is missing or reading fails, which RdsSignManager treats as a
        // failed check.
        String sha1 = "";
        if (file.exists()) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                InputStream bis = new BufferedInputStream(new FileInputStream(file));
                byte[] buf = new byte[2048];
                int len;
                while ((len = bis.read(buf)) != -1) {
                    messageDigest.update(buf, 0, len);
                }
                bis.close();
                byte[] result = messageDigest.digest();
                sha1 = toHexString(result);
            } catch (NoSuchAlgorithmException e) {
                System.out.println("MD5算法初始化失败!");
            } catch (FileNotFoundException e) {
                System.out.println("文件未找到异常!");
            } catch (IOException e) {
                System.out.println("IO异常!");
            }
        }
        return sha1;
    }

    // 将二进制转换成十六进制字符串
    public static String toHexString(byte[] b) {
        // Masking with 0xFF maps negative bytes to 0..255, and single digits get a leading zero.
        // For example, bytes {0x0A, 0xF3} give "0af3". A 20-byte SHA-1 digest yields 40 lowercase
        // characters.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append("0" + hex);
            } else {
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    // okio读取文件
    public static String fileToString(File file) {
        // Returns null on any IOException, including a missing file. The source is closed in every
        // case.
        BufferedSource buffer = null;
        try {
            buffer = Okio.buffer(Okio.source(file));
            return buffer.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(buffer);
        }
        return null;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }

    /**
     * Overwrites the file from the start, so a partial file can remain when reading fails midway.
     */
    public static boolean writeFileToDisk(ResponseBody body, File file) {
        InputStream is = null;
        byte[] buf = new byte[4096];
        int len;
        OutputStream fos = null;
        try {
            is = body.byteStream();
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // a failed close counts as a failed write
                return false;
            }
        }
    }


    /**
     * Expects a JSON array of entries. A missing file makes fileToString return null, and Gson
     * turns that into null. Malformed JSON is caught and also gives null, so callers must handle
     * both null and empty lists.
     */
    public static List<FileConfigBean> readConfigJson(File configFile) {
        try {
            String configStr = fileToString(configFile);
            Gson gson = new Gson();
            List<FileConfigBean> list = gson.fromJson(configStr, new TypeToken<List<FileConfigBean>>() {
            }.getType());
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    //通过递归的方法将asset目录的里所有文件(包括文件夹)拷贝到其他路径:主要逻辑
    public static void copyAssetFolder(Context context, String assetsFilePath, String targetPath) {
        // A path counts as a directory when list returns entries, so an empty asset directory is
        // treated as a file, open fails and the exception is only logged. Each recursive call has
        // its own try, so one failing file is logged and its siblings are still copied.
        try {
            String[] fileNames = context.getAssets().list(assetsFilePath);
            if (fileNames.length > 0) {//如果是目录
                File file = new File(targetPath);
                file.mkdirs();//创建目录
                for (String fileName : fileNames) {
                    copyAssetFolder(context, assetsFilePath + "/" + fileName, targetPath + "/" + fileName);
                }
            } else {//如果是文件
                InputStream is = context.getAssets().open(assetsFilePath);
                FileOutputStream fos = new FileOutputStream(new File(targetPath));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a single file's bytes and overwrites targetPath. The parent directory must already
     * exist, otherwise FileOutputStream throws and the failure is only logged.
     */
    public static void copyDirFile(String sourcePath, String targetPath) {
        int byteread = 0;
        try {
            InputStream is = new FileInputStream(sourcePath);
            OutputStream os = new FileOutputStream(targetPath);
            byte[] buffer = new byte[1024];
            while ((byteread = is.read(buffer)) > 0) {
                os.write(buffer, 0, byteread);
            }
            is.close();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
