package unnamed;

import android.opengl.GLES20;

/** GL constants used for drawing. */
public final class GlConstants {
    private GlConstants() {
    }

    /** Quads are drawn as a triangle strip. */
    public static int drawMode() {
        return GLES20.GL_TRIANGLE_STRIP;
    }
}
