/*
 * Wraps an OpenGL ES 2.0 shader object as its type and handle, built either around an existing
 * handle or by compiling source through the companion. compileShader creates a shader of the given
 * type, calls GlErrors.check with a message that includes the type, then uploads and compiles the
 * source. It returns the handle, or on a failed compile deletes the shader and throws
 * RuntimeException with the info log and the source. Like any GLES20 call, these need a current GL
 * context on the calling thread.
 */
package unnamed;

import android.opengl.GLES20;

import apkmanager.stringen.v1.Hcb0f0139;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Shader {
    public final int type, shaderId;
    public final static Shader.Companion COMPANION = new Shader.Companion(null);

    public final int getShaderId() {
        return shaderId;
    }

    /**
     * The handle is adopted as given, without any check that it names a compiled shader.
     */
    public Shader(int type, int shaderId) {
        this.type = type;
        this.shaderId = shaderId;
    }

    public Shader(int type, String code) {
        // Compilation runs before the object exists, so a failed compile throws and no Shader is
        // created.
        this(type, Companion.compileShader(COMPANION, type, code));
    }

    public final void delete() {
        // shaderId is left unchanged after deletion. GL defers deleting a shader that is still
        // attached to a program until it is detached.
        GLES20.glDeleteShader(rj1.a(shaderId));
    }

    public static final class Companion {
        /**
         * This static form takes the companion explicitly and only forwards to the instance
         * method.
         */
        public static final int compileShader(Shader.Companion companion, int shaderType, String shaderCode) {
            return companion.compileShader(shaderType, shaderCode);
        }

        public final int compileShader(int shaderType, String shaderCode) {
            xf0.e(shaderCode, Hcb0f0139._se_v1("").intern());
            int shaderHandle = rj1.a(GLES20.glCreateShader(rj1.a(shaderType)));
            GlErrors.check(xf0.j(Hcb0f0139._se_v1("").intern(), Integer.valueOf(shaderType)));
            GLES20.glShaderSource(shaderHandle, shaderCode);
            GLES20.glCompileShader(shaderHandle);
            int[] compileStatus = new int[1];
            // The status goes into a one-element array, and 0 (GL_FALSE) means the compile failed.
            GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                String shaderCodeText =
                        Hcb0f0139._se_v1("").intern() +
                        shaderType + Hcb0f0139._se_v1("").intern() +
                        GLES20.glGetShaderInfoLog(shaderHandle) +
                        Hcb0f0139._se_v1("").intern() + shaderCode;
                // The info log is read before deletion, and deleting the handle before throwing
                // keeps a failed compile from leaving a shader object behind.
                GLES20.glDeleteShader(shaderHandle);
                throw new RuntimeException(shaderCodeText);
            }
            return shaderHandle;
        }

        public Companion() {
        }

        /**
         * COMPANION is created through this overload with null, and it simply calls the
         * no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
