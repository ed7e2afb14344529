/*
 * Signs request parameter maps for several backends and computes SHA-1 and MD5 hex digests. Each
 * sign method copies the caller's map into a TreeMap and adds a server timestamp, a nonce or app
 * id, and a key from DxySignUtil. It then joins every entry in key order as key=value pairs
 * separated by &, stores the SHA-1 of that string under "sign" and removes the key again. The
 * public wrappers only forward to one of these sign methods or to md5.
 */
package cn.sylatec.library.dxycore.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import app.core.AppCore;
import kotlin.collections.MapsKt;

public class AlgorithmUtils {

    /**
     * For input {b=2, a=1}, the hashed string lists a=1, appSignKey, b=2, noncestr and timestamp
     * in that order, because String keys sort by char value. The result holds a, b, noncestr,
     * timestamp and sign. A null map returns an empty map with no sign.
     */
    public static Map<String, Object> signParams(Map<String, Object> params) {
        if (params == null) {
            return MapsKt.emptyMap();
        }

        // Copying into a TreeMap sorts the keys for the signature string and leaves the caller's
        // map untouched. Caller entries named timestamp or noncestr are overwritten below.
        TreeMap<String, Object> treeMap = new TreeMap<>(params);
        long ts = AppCore.getInstance().getServerTimeMillis();
        treeMap.put("timestamp", String.valueOf(ts));
        treeMap.put("noncestr", nonceStr());
        treeMap.put("appSignKey", DxySignUtil.getAppSignKey(AppCore.getInstance().isTestEnv()));

        StringBuilder paramsSb = new StringBuilder();
        Iterator iterator = treeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Values go through String.valueOf, so a null value appears as the text null.
            paramsSb.append(entry.getKey())
                    .append("=")
                    .append(entry.getValue())
                    .append("&");
        }
        // At least three entries were added above, so an & exists. Removing the last one drops the
        // trailing separator.
        paramsSb.deleteCharAt(paramsSb.lastIndexOf("&"));
        treeMap.put("sign", sha1(paramsSb.toString()));
        // The key takes part only in the hash, so it is not left in the returned map.
        treeMap.remove("appSignKey");
        return treeMap;
    }

    /**
     * Same scheme as signParams, but it adds appId instead of a nonce. appId stays in the returned
     * map while appSignKey is removed.
     */
    public static Map<String, String> signAppParams(Map<String, String> params){
        if (params == null) {
            return MapsKt.emptyMap();
        }

        TreeMap<String, String> treeMap = new TreeMap<>(params);
        long ts = AppCore.getInstance().getServerTimeMillis();
        treeMap.put("timestamp", String.valueOf(ts));
        treeMap.put("appId", DxySignUtil.getAppId(AppCore.getInstance().isTestEnv()));
        treeMap.put("appSignKey", DxySignUtil.getAppSignKey(AppCore.getInstance().isTestEnv()));

        StringBuilder paramsSb = new StringBuilder();
        Iterator iterator = treeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            paramsSb.append(entry.getKey())
                    .append("=")
                    .append(entry.getValue())
                    .append("&");
        }
        paramsSb.deleteCharAt(paramsSb.lastIndexOf("&"));
        treeMap.put("sign", sha1(paramsSb.toString()));
        treeMap.remove("appSignKey");
        return treeMap;
    }

    /**
     * Same scheme with the BBS key. Test mode here comes from AppCore.env not being ENV_PRD rather
     * than from isTestEnv. The String input values become Object entries of a new map.
     */
    public static Map<String, Object> signBbsParams(Map<String, String> params) {
        if (params == null) {
            return MapsKt.emptyMap();
        }

        TreeMap<String, Object> treeMap = new TreeMap<>(params);
        long ts = AppCore.getInstance().getServerTimeMillis();
        treeMap.put("timestamp", String.valueOf(ts));
        treeMap.put("noncestr", nonceStr());
        treeMap.put("appSignKey", DxySignUtil.getBBSAppSignKey(AppCore.env != AppCore.Env.ENV_PRD));

        StringBuilder paramsSb = new StringBuilder();
        Iterator iterator = treeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            paramsSb.append(entry.getKey())
                    .append("=")
                    .append(entry.getValue())
                    .append("&");
        }
        paramsSb.deleteCharAt(paramsSb.lastIndexOf("&"));
        treeMap.put("sign", sha1(paramsSb.toString()));
        treeMap.remove("appSignKey");
        return treeMap;
    }

    /**
     * Same scheme with the open class key, which is chosen by test mode and by the appType derived
     * from the package name.
     */
    public static Map<String, Object> signOcParams(Map<String, Object> params) {
        if (params == null) {
            return MapsKt.emptyMap();
        }

        TreeMap<String, Object> treeMap = new TreeMap<>(params);
        long ts = AppCore.getInstance().getServerTimeMillis();
        treeMap.put("timestamp", String.valueOf(ts));
        treeMap.put("noncestr", nonceStr());
        treeMap.put("appSignKey", DxySignUtil.getOCAppSignKey(AppCore.getInstance().isTestEnv(), appType()));

        StringBuilder paramsSb = new StringBuilder();
        Iterator iterator = treeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            paramsSb.append(entry.getKey())
                    .append("=")
                    .append(entry.getValue())
                    .append("&");
        }
        paramsSb.deleteCharAt(paramsSb.lastIndexOf("&"));
        treeMap.put("sign", sha1(paramsSb.toString()));
        treeMap.remove("appSignKey");
        return treeMap;
    }

    /**
     * The app's general signature (see signParams).
     */
    public static Map<String, Object> signRequestParam(Map<String, Object> params) {
        return signParams(params);
    }

    /**
     * Signs exactly as signRequestParam does.
     */
    public static Map<String, Object> getRequestParam(Map<String, Object> params) {
        return signParams(params);
    }

    /**
     * BBS requests, posts included, are signed with the BBS key (see signBbsParams).
     */
    public static Map<String, Object> signBBSRequestParam(Map<String, String> params) {
        return signBbsParams(params);
    }

    /**
     * Signs with the BBS key and turns every value into a String in a new TreeMap, which is
     * mutable and sorted even when params is null.
     */
    public static Map<String, String> signPostRequestParam(Map<String, String> params) {
        // Callers add fields to the signed map and send it as string fields.
        Map<String, String> signed = new TreeMap<>();
        for (Map.Entry<String, Object> entry : signBbsParams(params).entrySet()) {
            signed.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return signed;
    }

    /**
     * Open class requests (see signOcParams).
     */
    public static Map<String, Object> signOCRequestParam(Map<String, Object> params) {
        return signOcParams(params);
    }

    /**
     * The parameters in key order, unsigned.
     */
    public static Map<String, Object> sortParams(Map<String, ?> params) {
        return params == null ? new TreeMap<String, Object>() : new TreeMap<String, Object>(params);
    }

    /**
     * Lowercase hex MD5 (see md5).
     */
    public static String digest(String text) {
        return md5(text);
    }

    /**
     * Returns the same value as digest.
     */
    public static String hash(String text) {
        return md5(text);
    }

    /**
     * Eight decimal digits, each 0 to 9 from SecureRandom, so leading zeros are kept (for example
     * 04918273), giving 10^8 possible values.
     */
    private static String nonceStr() {
        StringBuilder builder = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 8; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    private static String sha1(String data) {
        // Null or empty input gives an empty string instead of a digest, as does a missing SHA1
        // algorithm.
        if (data == null || data.length() == 0) {
            return "";
        }
        final char hexDigits[] = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("SHA1");
            mdTemp.update(data.getBytes(StandardCharsets.UTF_8));
            byte[] md = mdTemp.digest();
            char[] str = new char[md.length * 2];
            int k = 0;
            for (byte byte0 : md) {
                // byte0 widens to a sign-extended int, and >>> 4 followed by & 0xf keeps the high
                // nibble. For byte 0xAB (-85), 0xFFFFFFAB >>> 4 & 0xf is 0xa and 0xAB & 0xf is
                // 0xb, giving ab. A 20-byte digest yields 40 chars.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            hash = digest.digest(string.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Integer.toHexString drops leading zeros, so a byte below 0x10 gets a 0 first: 0x0A
            // becomes 0a rather than a. This keeps the output at 32 chars for the 16-byte digest.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    // 按包名区分应用类型：1、2 为指定包名，其他返回 0
    private static int appType() {
        // The result feeds getOCAppSignKey, so the open class key depends on which package this
        // build runs as.
        String packageName = AppCore.getInstance().getAppContext().getPackageName();
        int appType = 0;
        if ("cn.sylatec.inderal".equals(packageName)) {
            appType = 1;
        } else if ("cn.sylatec.medicinehelper".equals(packageName)) {
            appType = 2;
        } else if ("cn.sylatec.idxyer".equals(packageName)) {
            appType = 0;
        }

        return appType;
    }
}
