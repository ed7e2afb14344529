/*
 * Reads the bundled asset "hybrid", decrypts it as a stream with RC4 using the getK string's UTF-8
 * bytes as the key, and parses the result as an X.509 certificate to return its public key.
 */
package cn.sylatec.library.hybrid.utils;

import android.content.Context;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class PublicKeyLoader {

    public static PublicKey loadPublicKey(Context context) {
        PublicKey publicKey = null;
        CipherInputStream inputStream = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(JniUtils.getK().getBytes("UTF-8"), "RC4");
            Cipher cipher = Cipher.getInstance("RC4");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            inputStream = new CipherInputStream(context.getAssets().open("hybrid"), cipher);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(inputStream);
            publicKey = cert.getPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the cipher stream also closes the asset stream it wraps.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return publicKey;
    }

}
