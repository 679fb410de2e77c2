/* Stand-in for CameraX (alpha, obfuscated names; an Android AAR no registry serves in this shape): a camera the library opens by id. */
package androidx.camera.core;

public interface BaseCamera {
    String getCameraId();
}
