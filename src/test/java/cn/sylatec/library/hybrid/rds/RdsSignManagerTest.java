package cn.sylatec.library.hybrid.rds;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A downloaded resource package is used only when its signature checks out against the app's
 * key; without the key nothing is accepted, whatever the signature file says.
 */
@RunWith(RobolectricTestRunner.class)
public class RdsSignManagerTest {

    private static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void packagesWithoutAVerifiableSignatureAreRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getCacheDir();
        File zip = write(dir, "hybrid.zip", "PK-not-really");
        String digest = RdsFileUtils.sha1FileDigest(zip);
        // the package's own digest as "signature", and an empty signature
        assertFalse(RdsSignManager.verifyFileSign(context, write(dir, "a.sign", digest), zip));
        assertFalse(RdsSignManager.verifyFileSign(context, write(dir, "b.sign", ""), zip));
    }
}
