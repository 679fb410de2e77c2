/* Stand-in for CameraX (alpha, obfuscated names; an Android AAR no registry serves in this shape): makes a use case's default config for a lens. */
package androidx.camera.core;

public interface r<T> {
    T a(CameraX.LensFacing lensFacing);
}
