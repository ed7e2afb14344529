/*
 * Checks a remote JSON config for a newer hybrid template package. When the app version is new
 * enough for it, the code downloads the zip and its signature into the cache directory, verifies
 * the signature over the zip's SHA-1 hex, and unpacks it into a folder under the files directory.
 * onHandleIntent drives the whole sequence on the IntentService worker thread. The path fields it
 * sets are shared with unzip and with its own catch block, which deletes the downloaded config,
 * zip and signature when an exception is thrown. The stored template version is raised only after
 * verification and extraction both succeed.
 */
package cn.sylatec.idxyer.component.network;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.model.TemplateModel;
import cn.sylatec.idxyer.util.JsonUtils;
import app.util2.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

@Deprecated
public class DownloadTemplateService extends IntentService {

    /**
     * Set step by step inside onHandleIntent and read again by its catch block; any still null
     * there are skipped by deleteIfExists.
     */
    private String configPath;
    private String zipPath;
    private String signPath;
    /**
     * Also read by unzip's error path, which tries to delete this directory before rethrowing.
     */
    private String unzipDir;

    /**
     * Base64 body of an X.509-encoded RSA public key, decoded in verifySignature to check the
     * template's .sign file.
     */
    private String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0E9aPm7z/Yw/Tch6hjci\n" +
            "HIIGz4Jxx0BovipDEgPYBDU1QbVn6tFKNhJNnmDEUrjeRY3GjKN7JQDdCcezN2an\n" +
            "cwzGv/pdJrReh4/WzLlqUqUqCa6e9VD62Vjj7ZfSfUanign3V6FmxIMW/mZvn3V4\n" +
            "BVUIqIyzV849cCI5XpFUeH2K+oX2tcimJIcNJ0M87HPBOPVZ8ao/go/O13zNWOeU\n" +
            "vekhGR5OJcHMqL8TenWvxjQJ2uHvYEAgH/u3gm4zh0dsdvBau/vMS4h0R9or/zHm\n" +
            "TGMebWsVrkXGiSpDkvM8PNw6xa7SmJLF7m0WLpblT6HpzKDshu5ZMYodG0HulfGm\n" +
            "AwIDAQAB";

    /**
     * One client is reused for the config, zip and signature downloads.
     */
    private OkHttpClient httpClient = new OkHttpClient();

    public DownloadTemplateService() {
        super("DownloadTemplateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stays 0 when the config cannot be parsed; the model null check at the version comparison
        // also guards that case.
        int templateVersion = 0;
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            return;
        }
        try {
            // On the first run of a new app version the stored template version is reset to a
            // fixed baseline, so only config versions above it lead to a download.
            if (IDxyerApplicationLike.isFirstOpenInThisVersion()) {
                IDxyerApplicationLike.setIsFirstOpenInThisVersion(false);
                IDxyerApplicationLike.setTemplateCurrentVersion(41);
            }
            //配置文件
            String configUrl = "http://assets.example/hybridrepo/app_hybrid/hybrid/config.json?t=" + System.currentTimeMillis();
            configPath = getApplicationContext().getCacheDir().getAbsolutePath() + "config.json";
            // The millisecond timestamp in the query string makes every config request URL
            // distinct.
            downloadFile(configUrl, configPath);

            // readFile drops line breaks, which leaves the JSON content valid.
            String configStr = readFile(configPath);
            TemplateModel model = JsonUtils.fromJson(configStr, TemplateModel.class);

            if (null != model) {
                // Debug builds follow test_version and release builds follow cur_version, so each
                // can be moved on separately.
                if (IDxyerApplicationLike.DEBUG_MODE) {
                    templateVersion = model.getTest_version();
                } else {
                    templateVersion = model.getCur_version();
                }
            }

            if (null != model && templateVersion > IDxyerApplicationLike.getTemplateCurrentVersion()) {
                JSONObject jsonObject = new JSONObject(configStr);
                // version_control is keyed by the version number as a string, e.g. "42"; a missing
                // key throws JSONException, which reaches the cleanup catch.
                JSONObject controlVersionInfo = jsonObject.getJSONObject("version_control").getJSONObject(templateVersion + "");
                String startVersion = controlVersionInfo.getJSONObject("android").getString("start_version");
                // Example: app "5.2.0" against start_version "5.3" compares 2 with 3 and gives -1,
                // so the service stops and the stored version is left unchanged.
                if (DownloadTemplateService.compareVersion(IDxyerApplicationLike.APP_VERSION.replace("-DEBUG", ""), startVersion) < 0) {
                    return;
                }
                //模板文件
                String zipUrl = model.getBase_url() + File.separator + templateVersion + File.separator + model.getFile_name();
                //签名文件
                String zipSignUrl = zipUrl + ".sign";

                //模板文件
                String cacheDir = getApplicationContext().getCacheDir().getAbsolutePath() + File.separator;
                // Used only as a check: it throws if file_name from the config resolves outside
                // the cache directory, e.g. "../x".
                resolveInside(cacheDir, model.getFile_name());
                zipPath = cacheDir + model.getFile_name();
                signPath = zipPath + ".sign";

                // Both downloads overwrite any earlier copy at the same path.
                downloadFile(zipUrl, zipPath);
                downloadFile(zipSignUrl, signPath);

                // computeSha1 returns uppercase hex, which is lowercased here; the signature
                // therefore covers the 40-character lowercase hex string, not the zip bytes.
                String hashCode = computeSha1(zipPath);
                String originalSha = readFile(signPath);
                // A false result throws nothing, so the downloaded files stay and the version is
                // not recorded.
                if (verifySignature(hashCode.toLowerCase(), originalSha, publicKey)) {
                    unzipDir = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "dxy_hybrid" + File.separator;
                    unzip(zipPath, unzipDir);
                    // The version is recorded only after unzip returns; unzip rethrows its own
                    // errors, so this is skipped when extraction stopped partway.
                    IDxyerApplicationLike.setTemplateCurrentVersion(templateVersion);
                }
            }
        } catch (Exception e) {
            // Reached for network, JSON, signature and extraction failures alike.
            e.printStackTrace();
            //失败清除缓存
            deleteIfExists(configPath);
            deleteIfExists(zipPath);
            deleteIfExists(signPath);
        }
    }

    /**
     * Runs the call synchronously, which works because onHandleIntent is off the main thread, and
     * streams the response body into dest, replacing any existing file.
     */
    private void downloadFile(String urlStr, String dest) throws IOException {
        Request request = new Request.Builder().url(urlStr).build();
        File file = new File(dest);
        Response response = httpClient.newCall(request).execute();
        BufferedSink sink = Okio.buffer(Okio.sink(file));
        sink.writeAll(response.body().source());
        sink.close();
    }

    /**
     * Concatenates lines with their terminators removed; an empty file gives "".
     */
    private String readFile(String fileName) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(new File(fileName)));
        StringBuilder builder = new StringBuilder();
        String line = "";
        while ((line = br.readLine()) != null) {
            builder.append(line);
        }
        br.close();
        return builder.toString();
    }

    /**
     * Each entry name is checked by resolveInside, so a name like "../x" throws. Any exception
     * tries to delete unzipDir and is rethrown unchecked, so onHandleIntent's catch runs and the
     * new version is not recorded.
     */
    private void unzip(String zipFile, String location) {
        try {
            FileInputStream fs = new FileInputStream(zipFile);
            ZipInputStream zis = new ZipInputStream(fs);
            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    resolveInside(location, ze.getName());
                    ensureDirectory(location, ze.getName());
                } else {
                    File path = resolveInside(location, ze.getName());
                    // Parent directories are created here because a file entry can come before the
                    // entry for its directory.
                    path.getParentFile().mkdirs();
                    FileOutputStream fout = new FileOutputStream(path);
                    // Copies one byte at a time; read returns -1 at the end of the current entry,
                    // not the end of the archive.
                    int c = zis.read();
                    while (c != -1) {
                        fout.write(c);
                        c = zis.read();
                    }
                    zis.closeEntry();
                    fout.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            deleteIfExists(unzipDir);
            throw new RuntimeException(e);
        }
    }

    /**
     * Both paths are canonicalized, so ".." and symlinks are resolved before the prefix check.
     * Appending the separator stops a sibling like ".../cache2" passing for base ".../cache". name
     * is appended without a separator, so every caller passes a basePath that ends in one.
     */
    private File resolveInside(String basePath, String name) throws IOException {
        File base = new File(basePath).getCanonicalFile();
        File target = new File(basePath + name).getCanonicalFile();
        if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Path outside target directory: " + name);
        }
        return target;
    }

    /**
     * Returns true only when it created the directory; unzip ignores the result.
     */
    private boolean ensureDirectory(String basePath, String dirs) {
        File dirFile = new File(basePath + dirs);
        return !dirFile.isDirectory() && dirFile.mkdirs();
    }

    /**
     * Hashes the file in 8 KB chunks and returns the digest as 40 uppercase hex characters.
     */
    private String computeSha1(String path) throws IOException, NoSuchAlgorithmException {
        InputStream in = new FileInputStream(path);
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) > 0) {
            md.update(buffer, 0, len);
        }
        byte[] digestBytes = md.digest();
        in.close();
        return toHex(digestBytes);
    }

    private String toHex(byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking turns a negative byte into 0..255; e.g. 0xAF gives 175, whose high nibble 10
            // maps to 'A' and low nibble 15 maps to 'F'.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Verifies a SHA256withRSA signature over the UTF-8 bytes of the hash string; the signature
     * file holds the Base64 form of the raw signature.
     */
    private boolean verifySignature(String hash, String signature, String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, UnsupportedEncodingException, SignatureException {
        KeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(keySpec);
        Signature sign = Signature.getInstance("SHA256withRSA");
        sign.initVerify(pubKey);
        sign.update(hash.getBytes("UTF-8"));
        return sign.verify(Base64.decode(signature, Base64.DEFAULT));
    }

    /**
     * A null or empty path is ignored, so it can be called before the matching field is set.
     */
    private void deleteIfExists(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 比较App版本
     *
     * @return 0代表相等，1代表left大于right，-1代表left小于right
     */
    public static int compareVersion(String left, String right) {
        // Skips leading segments that are equal as strings, then compares the first differing pair
        // as integers. If one list runs out first, the longer one is greater: "5.2" vs "5.2.1"
        // gives -1. "1.01.5" vs "1.1.0" gives 0, because 01 and 1 are equal as numbers and later
        // segments are not compared. A non-numeric differing segment throws NumberFormatException.
        String[] leftSplit = left.split("\\.");
        String[] rightSplit = right.split("\\.");
        int index = 0;
        for (; index < leftSplit.length && index < rightSplit.length; index++) {
            if (!leftSplit[index].equals(rightSplit[index])) {
                break;
            }
        }
        if (index < leftSplit.length && index < rightSplit.length) {
            return Integer.signum(Integer.valueOf(leftSplit[index]).compareTo(Integer.valueOf(rightSplit[index])));
        } else {
            return Integer.signum(leftSplit.length - rightSplit.length);
        }
    }
}
