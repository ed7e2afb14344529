/*
 * Persists an RdsConfigBean for each project as JSON in preferences and reads it back, under a key
 * built by getRdsConfigKey.
 */
package cn.sylatec.library.hybrid.rds;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.library.hybrid.utils.PrefsUtils;

import com.google.gson.Gson;

class RdsConfigUtil {

    /**
     * For project id "demo" the key is "rds_config_demo". A null id gives "rds_config_null".
     */
    public static String getRdsConfigKey(String project_id) {
        return "rds_config_" + project_id;
    }

    /**
     * Returns false only when serializing or storing throws.
     */
    public static boolean setRdsConfig(Context context, String project_id, RdsConfigBean config) {
        try {
            Gson gson = new Gson();
            String configJson = gson.toJson(config);
            PrefsUtils.put(context, getRdsConfigKey(project_id), configJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A missing, empty or unparseable stored value yields a fresh default bean, with zero versions
     * and test off, instead of an exception. A stored value that is not a String fails the cast
     * and ends the same way.
     */
    public static RdsConfigBean getRdsConfig(Context context, String project_id) {
        try {
            String configJson = (String) PrefsUtils.get(context, getRdsConfigKey(project_id), "");
            if (TextUtils.isEmpty(configJson)) {
                return new RdsConfigBean();
            }
            Gson gson = new Gson();
            return gson.fromJson(configJson, RdsConfigBean.class);
        } catch (Exception e) {
        }
        return new RdsConfigBean();
    }
}
