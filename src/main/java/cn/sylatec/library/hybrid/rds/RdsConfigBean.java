/*
 * Holds the per-project hybrid resource settings: app and sdcard resource versions, a test flag, a
 * test id and the resource location. Setters return this, so calls can chain from create().
 * RdsConfigUtil stores and reads these fields with Gson, so the field names are also the stored
 * JSON keys and renaming one drops its saved value.
 */
package cn.sylatec.library.hybrid.rds;

public class RdsConfigBean implements Cloneable{
    private int hybrid_version_app;
    private int hybrid_version_sdcard;
    private String hybrid_test_id;
    private String hybrid_resource_path;
    private boolean isTest;


    public boolean isTest() {
        return isTest;
    }

    /**
     * Makes a shallow copy through Object.clone. All fields are primitives or Strings, so the copy
     * shares no mutable state. Null is returned only if super.clone throws.
     */
    @Override
    public Object clone() {
        Object object = null;
        try {
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return object;
    }

    public RdsConfigBean setTest(boolean test) {
        isTest = test;
        return this;
    }

    public static RdsConfigBean create() {
        return new RdsConfigBean();
    }

    public int getHybrid_version_app() {
        return hybrid_version_app;
    }

    public RdsConfigBean setHybrid_version_app(int hybrid_version_app) {
        this.hybrid_version_app = hybrid_version_app;
        return this;
    }

    public int getHybrid_version_sdcard() {
        return hybrid_version_sdcard;
    }

    public RdsConfigBean setHybrid_version_sdcard(int hybrid_version_sdcard) {
        this.hybrid_version_sdcard = hybrid_version_sdcard;
        return this;
    }

    /**
     * Never returns null, because an unset id becomes an empty string.
     */
    public String getHybrid_test_id() {
        return hybrid_test_id == null ? "" : hybrid_test_id;
    }

    public RdsConfigBean setHybrid_test_id(String hybrid_test_id) {
        this.hybrid_test_id = hybrid_test_id;
        return this;
    }

    /**
     * Normalizes the stored value. Only an exact "SDCard" match yields HYBRID_PATH_SDCARD. Null,
     * empty or any other value, for example "sdcard" in lower case, falls back to
     * HYBRID_PATH_ASSETS.
     */
    public String getHybrid_resource_path() {
        if (HYBRID_PATH_SDCARD.equals(hybrid_resource_path)) {
            return HYBRID_PATH_SDCARD;
        }
        return HYBRID_PATH_ASSETS;
    }

    public RdsConfigBean setHybrid_resource_path(String hybrid_resource_path) {
        this.hybrid_resource_path = hybrid_resource_path;
        return this;
    }

    public static final String HYBRID_PATH_ASSETS = "App";
    public static final String HYBRID_PATH_SDCARD = "SDCard";
}
