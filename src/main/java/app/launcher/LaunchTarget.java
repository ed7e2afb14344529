package app.launcher;

/**
 * 由网页桥发起、需要等待结果的页面跳转
 */
public interface LaunchTarget {

    void startRequest(int requestCode);
}
