package com.vivo.push.util;

import com.vivo.push.PushManager2;
import com.vivo.push.command.BaseCommand;

/**
 * Pre-check of a tag/alias command before it goes to the push service: 0 when it may go.
 */
public final class ResultCodeUtil {
    /** The command names no package the push service could act for. */
    public static final int NO_PACKAGE = 1002;

    private ResultCodeUtil() {
    }

    public static int getResultCode(BaseCommand command) {
        return command.resolveChannel(PushManager2.getInstance().getContext()) < 0 ? NO_PACKAGE : 0;
    }
}
