package app.util3;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private static byte[] iv = {0x6D, 0x00, (byte) 0xE8, 0x6B, 0x3E, (byte) 0xA3, (byte) 0x83, 0x33, 0x0A, (byte) 0x8C, (byte) 0xC9, (byte) 0xE1, 0x4E, (byte) 0x98, (byte) 0xDD, 0x7F};
    // 32字节盐值，使用前替换为实际值
    private static byte[] salt = new byte[32];

    /**
     * 对file的前64KB加密，结果写回原文件。
     * @param pwd 密码
     * @param file 文件
     */
    public static void encryptFile(String pwd, File file) {
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            byte[] buffer = new byte[65536];
            randomAccessFile.read(buffer);
            buffer = crypt(pwd, buffer, true);
            randomAccessFile.seek(0);
            randomAccessFile.write(buffer);
            randomAccessFile.close();
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解密file的前64KB到指定文件
     * @param pwd 密码
     * @param file 文件
     * @param destination 解密后文件位置
     */
    public static void decryptFileTo(String pwd, File file, File destination) {
        if (!file.exists() || !file.isFile()) {
            return;
        }
        if (destination.getParentFile() != null && !destination.getParentFile().exists()) {
            destination.getParentFile().mkdirs();
        }
        try {
            destination.createNewFile();
            FileInputStream inputStream = new FileInputStream(file);
            RandomAccessFile output = new RandomAccessFile(destination, "rw");
            byte[] buffer = new byte[65536];
            inputStream.read(buffer);
            buffer = crypt(pwd, buffer, false);
            output.write(buffer);
            inputStream.close();
            output.close();
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对字节数组加密或者解密
     * @param pwd 密码
     * @param bytes 数据，长度须为16的倍数
     * @param encrypt true加密，false解密
     * @return 处理后的数据
     */
    public static byte[] crypt(String pwd, byte[] bytes, boolean encrypt) {
        try {
            PBEKeySpec pwdKeySpec = new PBEKeySpec(pwd.toCharArray(), salt, 100, 256);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] rawKey = keyFactory.generateSecret(pwdKeySpec).getEncoded();
            SecretKeySpec key = new SecretKeySpec(rawKey, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            bytes = cipher.doFinal(bytes);
        } catch(GeneralSecurityException gsx) {
            throw new RuntimeException("This is unconceivable!", gsx);
        }
        return bytes;
    }
}
