package unnamed;

import android.util.Log;

/** Logs the audio controller's steps to the Android log. */
public class AudioLogger {
    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
