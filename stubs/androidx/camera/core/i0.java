/* Stand-in for CameraX (alpha, obfuscated names; an Android AAR no registry serves in this shape): picks, from camera ids, those that fit a lens facing. */
package androidx.camera.core;

import java.util.Set;

public interface i0 {
    Set<String> a(Set<String> cameraIds) throws CameraInfoUnavailableException;
}
