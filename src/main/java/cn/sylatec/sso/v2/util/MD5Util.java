/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters.
 */
package cn.sylatec.sso.v2.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5处理
 */
public class MD5Util {

  public static String toMD5(String content) {
    // Stays empty if UTF-8 encoding fails.
    String result = "";
    try {
      result = toMD5(content.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return result;
  }

  private static String toMD5(byte[] content) {
    String result = null;
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.reset();
      md.update(content);
      byte[] fByte = md.digest();
      result = byteToHexString(fByte, "");
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return result;
  }

  public static String byteToHexString(byte[] b, String split) {
    if (b == null || b.length <= 0) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    for (byte anB : b) {
      // Masking with 0xFF maps a negative byte to the range 0 to 255, and a one-digit result gets
      // a leading zero, so 0x0A becomes "0a". The separator follows every byte, including the
      // last.
      int i = anB & 0xFF;
      String hexStr = Integer.toHexString(i);
      if (hexStr.length() == 1) sb.append('0');
      sb.append(hexStr);
      sb.append(split);
    }
    return sb.toString();
  }
}
