package unnamed;

import android.opengl.GLES20;
import android.util.Log;

/** Logging to the Android log, and the GL error check after a GL call. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /** Logs and throws when the last GL call left an error. */
    public static void checkError(String operation) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String message = operation + ": glError " + error;
            Log.e("GL", message);
            throw new RuntimeException(message);
        }
    }
}
