package sdk;

import app.core.AppCore;

/**
 * 核心 SDK 的对外入口：服务器时间和设备标识，由 {@link AppCore} 提供。
 */
public class DxySdkManager {

    private static final DxySdkManager INSTANCE = new DxySdkManager();

    public static DxySdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * 与服务器校准后的当前时间（毫秒）；未校准时为本机时间
     */
    public long getServerTimeMillis() {
        return AppCore.getInstance().getServerTimeMillis();
    }

    public long getServerTime() {
        return getServerTimeMillis();
    }

    public String getUuid() {
        return AppCore.getInstance().getUuid();
    }
}
