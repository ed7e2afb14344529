package app.analytics;

/**
 * 调试模式配置
 */
public class DebugConfig {
    /**
     * 调试开关，默认为关闭
     */
    public static boolean debugEnabled = false;
}
