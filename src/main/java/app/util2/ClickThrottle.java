/*
 * Flags a call made within 500 ms of the previous one; every call, rapid or not, resets the timer.
 */
package app.util2;

/**
 * 防快速点击
 */
public class ClickThrottle {
    private static long lastClickTime;

    /**
     * 是否快速点击  间隔不超过0.5秒
     */
    public static synchronized boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        boolean isRapid = (currentTime - lastClickTime) <= 500;
        lastClickTime = currentTime;
        return isRapid;
    }
}
