package app.analytics;

/**
 * 调试模式配置
 */
public class DebugConfig {
    /**
     * 调试开关，默认为关闭
     */
    public static boolean debugEnabled = false;

    /**
     * 调试版本：启动时读取保存的环境；发布版本固定使用正式环境
     */
    public static boolean isDebug = false;

    /**
     * 日志输出开关
     */
    public static boolean enabled = false;
}
