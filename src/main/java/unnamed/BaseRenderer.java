package unnamed;

import java.nio.FloatBuffer;

/** Draws vertices from a buffer of 2D coordinates. */
public abstract class BaseRenderer {
    public abstract void draw();

    public abstract FloatBuffer getVertexBuffer();

    /** Vertices in the buffer: two floats each. */
    public int getVertexCount() {
        return getVertexBuffer().limit() / 2;
    }
}
