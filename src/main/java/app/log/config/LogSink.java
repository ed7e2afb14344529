package app.log.config;

/**
 * 日志输出目标（LogRouter 注册、LogDispatcher 转发的对象）。
 */
public interface LogSink {
}
