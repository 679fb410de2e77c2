package unnamed;

import android.util.Log;

/** A logger with a fixed tag. */
public final class Logger3 {
    private final String tag;

    public Logger3(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.i(tag, message);
    }
}
