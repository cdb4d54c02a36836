/*
 * Wraps a ThreadPoolExecutor so requests run on background threads and the whole pool can be ended
 * at once.
 */
package cn.dradaria.accountsdk.common;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the requests on a pool of its own threads.
 */
public class TaskExecutor implements Executor {
    private static final long KEEP_ALIVE_SECONDS = 60;

    private final ThreadPoolExecutor mExecutor;

    /**
     * Up to maximumPoolSize requests run at once and the others wait in order. With a
     * corePoolSize of 0 no idle thread is kept longer than KEEP_ALIVE_SECONDS.
     */
    public TaskExecutor(final int corePoolSize, final int maximumPoolSize) {
        // Core and maximum are both maximumPoolSize because a ThreadPoolExecutor with an unbounded
        // queue never starts threads beyond its core size. With TaskExecutor(0, 5), five requests
        // run and a sixth is queued.
        mExecutor = new ThreadPoolExecutor(maximumPoolSize, maximumPoolSize, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Only whether corePoolSize is 0 matters here; any other value keeps started threads alive
        // indefinitely.
        mExecutor.allowCoreThreadTimeOut(corePoolSize == 0);
    }

    @Override
    public void execute(final Runnable command) {
        mExecutor.execute(command);
    }

    /**
     * Ends the pool: waiting requests are dropped and running ones interrupted.
     */
    public void release() {
        // After this, execute throws RejectedExecutionException, so a released executor cannot be
        // reused.
        mExecutor.shutdownNow();
    }
}
