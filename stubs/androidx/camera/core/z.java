/* Stand-in for CameraX (alpha, obfuscated names; an Android AAR no registry serves in this shape): the image analysis config and its builder. */
package androidx.camera.core;

import android.util.Rational;

public final class z {
    public final s0 sessionConfig;
    public final s0.d sessionUnpacker;
    public final n captureConfig;
    public final n.b captureUnpacker;
    public final CameraX.LensFacing lensFacing;
    public final int targetRotation;
    public final Rational targetAspectRatio;

    z(a b) {
        sessionConfig = b.sessionConfig;
        sessionUnpacker = b.sessionUnpacker;
        captureConfig = b.captureConfig;
        captureUnpacker = b.captureUnpacker;
        lensFacing = b.lensFacing;
        targetRotation = b.targetRotation;
        targetAspectRatio = b.targetAspectRatio;
    }

    public static final class a {
        s0 sessionConfig;
        s0.d sessionUnpacker;
        n captureConfig;
        n.b captureUnpacker;
        CameraX.LensFacing lensFacing;
        int targetRotation;
        Rational targetAspectRatio;

        /** A builder starting from a config. */
        public static a d(z config) {
            a b = new a();
            b.sessionConfig = config.sessionConfig;
            b.sessionUnpacker = config.sessionUnpacker;
            b.captureConfig = config.captureConfig;
            b.captureUnpacker = config.captureUnpacker;
            b.lensFacing = config.lensFacing;
            b.targetRotation = config.targetRotation;
            b.targetAspectRatio = config.targetAspectRatio;
            return b;
        }

        public a h(s0 config) {
            sessionConfig = config;
            return this;
        }

        public a m(s0.d unpacker) {
            sessionUnpacker = unpacker;
            return this;
        }

        public a g(n config) {
            captureConfig = config;
            return this;
        }

        public a f(n.b unpacker) {
            captureUnpacker = unpacker;
            return this;
        }

        public a k(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public a s(int rotation) {
            targetRotation = rotation;
            return this;
        }

        public a o(Rational ratio) {
            targetAspectRatio = ratio;
            return this;
        }

        public z a() {
            return new z(this);
        }
    }
}
