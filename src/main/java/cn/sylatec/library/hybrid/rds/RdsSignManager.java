/*
 * Checks a downloaded file against its detached signature: the signature file holds a Base64 RSA
 * signature over the file's SHA-1 hex digest, verified with the app's public key.
 */
package cn.sylatec.library.hybrid.rds;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.library.hybrid.utils.PublicKeyLoader;

import java.io.File;
import java.security.PublicKey;

class RdsSignManager {

    /**
     * Returns false unless the key loads and both the signature text and the digest are non-empty.
     * A missing file therefore fails the check instead of throwing.
     */
    public static boolean verifyFileSign(Context context, File signFile, File file) {
        String sign = RdsFileUtils.fileToString(signFile);
        String sha1 = RdsFileUtils.sha1FileDigest(file);
        PublicKey publicKey = PublicKeyLoader.loadPublicKey(context);
        boolean verify = false;
        if (publicKey != null && !TextUtils.isEmpty(sign) && !TextUtils.isEmpty(sha1)) {
            verify = RdsFileUtils.verify(sha1, sign, publicKey);
        }
        return verify;
    }
}
