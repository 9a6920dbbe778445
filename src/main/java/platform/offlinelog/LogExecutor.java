/*
 * A lazily created singleton thread pool that runs background upload tasks; null tasks and
 * rejected submissions are ignored.
 */
package platform.offlinelog;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class LogExecutor {
    private static volatile LogExecutor instance;

    private Executor executor;

    private LogExecutor() {
        // Worked case: one core thread runs a task and tasks 2 to 21 fill the queue of 20. Task 22
        // starts the second thread, and task 23 is silently discarded while both threads stay
        // busy.
        executor = new ThreadPoolExecutor(1, 2, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(20), Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.DiscardPolicy());
    }

    public static LogExecutor getInstance() {
        if (instance == null) {
            synchronized (LogExecutor.class) {
                if (instance == null) {
                    instance = new LogExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            try {
                executor.execute(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
