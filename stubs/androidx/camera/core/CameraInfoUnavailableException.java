/* Stand-in for CameraX (alpha, obfuscated names; an Android AAR no registry serves in this shape): the error when camera information cannot be read. */
package androidx.camera.core;

public class CameraInfoUnavailableException extends Exception {
    public CameraInfoUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
