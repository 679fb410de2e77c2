/*
 * Wraps an Android handler as an Executor, so each task runs on the handler's looper thread.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Executors over handlers. */
public final class HandlerExecutors {
    private HandlerExecutors() {
    }

    /** Runs tasks by posting them to the handler. */
    public static Executor newHandlerExecutor(final Handler handler) {
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                // post returns false when the looper is quitting; the task is then rejected with
                // an exception rather than dropped.
                if (!handler.post(command)) {
                    throw new java.util.concurrent.RejectedExecutionException(handler + " is shutting down");
                }
            }
        };
    }
}
