/*
 * Runs submitted tasks on one ThreadPoolExecutor per pool instance and exposes its scheduled-task
 * count to subclasses.
 */
package app.upload;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池：
 * 多个文件上传，以每个文件为单位，统一放入线程池执行
 */
public class TaskPool<T extends Runnable> {

    private final int concurrency;
    //创建线程池
    private ThreadPoolExecutor executor;

    public TaskPool() {
        concurrency = 1;

        // With an unbounded queue the executor never grows past its 2 core threads; extra tasks
        // wait in the queue.
        executor = new ThreadPoolExecutor(2, 3, 100, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    protected void submitAll(List<T> tasks) {
        if (tasks != null && tasks.size() > 0) {
            for (T task : tasks) {
                // Null entries are skipped, so a partly filled list can be passed.
                if (task != null) {
                    executor.execute(task);
                }
            }
        }
    }

    /**
     * 获取已提交的任务总数
     */
    protected long getTaskCount() {
        return executor.getTaskCount();
    }
}
