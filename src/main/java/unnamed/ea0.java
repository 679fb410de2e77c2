package unnamed;

import android.opengl.GLES20;

/** GL constants. */
public final class ea0 {
    private ea0() {
    }

    /** GL_COMPILE_STATUS. */
    public static int b() {
        return GLES20.GL_COMPILE_STATUS;
    }
}
