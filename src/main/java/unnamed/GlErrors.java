package unnamed;

import android.opengl.GLES20;

/** GL error check after a call. */
public final class GlErrors {
    private GlErrors() {
    }

    /** Throws when the last GL call left an error. */
    public static void check(String operation) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(operation + ": glError " + error);
        }
    }
}
