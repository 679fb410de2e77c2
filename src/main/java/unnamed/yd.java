package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Executors over handlers. */
public final class yd {
    private yd() {
    }

    /** Runs tasks by posting them to the handler. */
    public static Executor f(final Handler handler) {
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                if (!handler.post(command)) {
                    throw new java.util.concurrent.RejectedExecutionException(handler + " is shutting down");
                }
            }
        };
    }
}
