/*
 * Runs tasks on one shared cached thread pool that is created lazily. A pool that has been shut
 * down is discarded on the next execute call and a new one is made, so shutdown stops current work
 * but not later submissions.
 */
package platform.mediapicker.util;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步线程执行器
 */
public class BackgroundExecutor {
    private static ExecutorService executor;

    /**
     * 线程池执行
     *
     * @param runnable task
     */
    public static void execute(@NonNull Runnable runnable) {

        ExecutorService executor = BackgroundExecutor.executor;
        // Clearing the field lets getExecutor build a new pool, rather than submitting to a
        // shut-down one that would reject the task.
        if (null != executor && executor.isShutdown()) {
            BackgroundExecutor.executor = null;
        }
        executor = getExecutor();
        executor.submit(runnable);
    }

    /**
     * 停止线程池
     *
     * @param immediately 是否立即停止
     */
    public static void shutdown(boolean immediately) {
        ExecutorService executor = BackgroundExecutor.executor;

        // Calling shutdown on a pool that is already shut down, or was never created, does
        // nothing. immediately also interrupts running tasks and drops queued ones.
        if (null != executor && !executor.isShutdown()) {
            if (immediately) {
                executor.shutdownNow();
            } else {
                executor.shutdown();
            }
        }
    }

    //获取线程池
    @NonNull
    private static ExecutorService getExecutor() {
        if (null == executor) {
            synchronized (BackgroundExecutor.class) {
                // Checked again under the class lock so two threads that both pass the outer check
                // still create only one pool.
                if (null == executor) {
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        return executor;
    }
}
