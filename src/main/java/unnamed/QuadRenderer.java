/*
 * Provides a fixed square spanning clip space from -1 to 1 as four 2D vertices. The vertices are
 * copied once into a float buffer exposed through getVertexBuffer, and draw issues a single
 * glDrawArrays call framed by GL error checks.
 */
package unnamed;

import android.opengl.GLES20;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class QuadRenderer extends BaseRenderer {

  public static final Companion Companion = new Companion(null);

  @Deprecated
  public static final float[] QUAD_COORDS = {
          -1.0f, -1.0f,
          1.0f, -1.0f,
          -1.0f, 1.0f,
          1.0f, 1.0f,
  };

  public FloatBuffer vertexBuffer;

  public QuadRenderer() {
    super();
    FloatBuffer buffer = BufferUtils.allocateFloatBuffer(QUAD_COORDS.length);
    // The buffer holds 8 floats, four x,y pairs. clear after put sets the position back to 0, so
    // reads start at the first coordinate instead of at the end, position 8.
    buffer.put(QUAD_COORDS);
    ((Buffer) buffer).clear();
    this.vertexBuffer = buffer;
  }

  @Override
  public void draw() {
    DebugLog.checkError(StringDecoder._se_v1("").intern());
    // Draws from vertex 0, using the mode from GlConstants.drawMode() and the count from
    // getVertexCount().
    GLES20.glDrawArrays(GlConstants.drawMode(), 0, getVertexCount());
    DebugLog.checkError(StringDecoder._se_v1("").intern());
  }

  @Override
  public FloatBuffer getVertexBuffer() {
    return this.vertexBuffer;
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
