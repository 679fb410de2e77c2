/* Stand-in for CameraX (alpha, obfuscated names; an Android AAR no registry serves in this shape): the image analysis use case's defaults. */
package androidx.camera.core;

public final class ImageAnalysis {
    private ImageAnalysis() {
    }

    /** Defaults. */
    public static final class p {
        private p() {
        }

        /** The default config for the lens. */
        public static z a(CameraX.LensFacing lensFacing) {
            return new z.a().k(lensFacing).a();
        }
    }
}
