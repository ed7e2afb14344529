package cn.sylatec.library.dxycore.utils;

import android.os.Build;

/**
 * 系统 ROM 信息
 */
public class RoomUtil {

    public static class RomInfo {
        public final String name;
        public final String version;

        RomInfo(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }
    }

    /**
     * The maker's name and the build's display id, e.g. "Xiaomi" and "QKQ1.190910.002".
     */
    public static RomInfo getRomInfo() {
        return new RomInfo(Build.MANUFACTURER, Build.DISPLAY);
    }
}
