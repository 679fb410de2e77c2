/* Stand-in for CameraX (alpha, obfuscated names; an Android AAR no registry serves in this shape): a capture session config (its template) and its builder. */
package androidx.camera.core;

public final class s0 {
    public final int template;

    s0(int template) {
        this.template = template;
    }

    /** Unpacks a use case config into a session config builder. */
    public interface d {
        void a(z config, b builder);
    }

    public static final class b {
        private int template = -1;

        public b p(int template) {
            this.template = template;
            return this;
        }

        public s0 k() {
            return new s0(template);
        }
    }
}
