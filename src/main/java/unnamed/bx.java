package unnamed;

import android.opengl.GLES20;

/** GL error check after a call. */
public final class bx {
    private bx() {
    }

    /** Throws when the last GL call left an error. */
    public static void b(String operation) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(operation + ": glError " + error);
        }
    }
}
