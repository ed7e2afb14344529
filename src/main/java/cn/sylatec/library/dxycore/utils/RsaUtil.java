/*
 * Encrypts strings with an RSA public key given as Base64 text, using PKCS#1 v1.5 padding from the
 * Bouncy Castle provider. The static block registers that provider once if no BC provider is
 * present.
 */
package cn.sylatec.library.dxycore.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Security;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class RsaUtil {

  private static String algorithm = "RSA";

  static {
    if (Security.getProvider("BC") == null) {
      Security.addProvider(new BouncyCastleProvider());
    }
  }

  public static byte[] encryptBytes(byte[] content, PublicKey publicKey) {
    try {
      @SuppressWarnings("SpellCheckingInspection")
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
      cipher.init(Cipher.ENCRYPT_MODE, publicKey);
      // PKCS#1 v1.5 limits input to the key size in bytes minus 11, so a 2048-bit key takes at
      // most 245 bytes. Any failure returns null.
      return cipher.doFinal(content);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static PublicKey parsePublicKey(String publicKey) throws Exception {
    byte[] decoded = Base64Util.decode(publicKey);

    KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
    // The decoded bytes must be an X.509 SubjectPublicKeyInfo structure, which is the usual PEM
    // body without its header lines.
    return (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(decoded));
  }

  public static String encryptString(String content, String publicKey) throws Exception {
    PublicKey key = parsePublicKey(publicKey);
    byte[] encryptedBytes = RsaUtil.encryptBytes(content.getBytes(), key);
    return Base64Util.encode(encryptedBytes);
  }

}
