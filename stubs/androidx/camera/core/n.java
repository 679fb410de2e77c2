/* Stand-in for CameraX (alpha, obfuscated names; an Android AAR no registry serves in this shape): a capture request config (its template) and its builder. */
package androidx.camera.core;

public final class n {
    public final int template;

    n(int template) {
        this.template = template;
    }

    /** Unpacks a use case config into a capture config builder. */
    public interface b {
        void a(z config, a builder);
    }

    public static final class a {
        private int template = -1;

        public a m(int template) {
            this.template = template;
            return this;
        }

        public n e() {
            return new n(template);
        }
    }
}
