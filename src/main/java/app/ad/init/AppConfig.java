package app.ad.init;

public class AppConfig {
    /**
     * Stays 0 until the manifest meta-data supplies a positive id; every send path checks for a
     * value above 0.
     */
    public static int sysId; // 在 AndroidManifest.xml 中定义
}
