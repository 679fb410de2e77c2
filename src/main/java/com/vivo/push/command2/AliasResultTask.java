/*
 * Holds the result of an alias request and, when run, passes it with the owner's context to the
 * owner's callback, reading both from the owner at run time rather than at construction.
 */
package com.vivo.push.command2;

import java.util.List;

/**
 * Hands the result of an alias request to the app's callback.
 */
final class AliasResultTask implements Runnable {
    private final BasePushHandler owner;
    private final int code;
    private final List<String> done;
    private final List failed;
    private final String requestId;

    public AliasResultTask(BasePushHandler owner, int code, List<String> done, List failed, String requestId) {
        this.owner = owner;
        this.code = code;
        this.done = done;
        this.failed = failed;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        this.owner.callback.onAliasResult(this.owner.context, this.code, this.done, this.failed, this.requestId);
    }
}
