/* Stand-in for CameraX (alpha, obfuscated names; an Android AAR no registry serves in this shape): the camera factory: id filter per lens, the id for a lens, all ids, and a camera for an id. */
package androidx.camera.core;

import java.util.Set;

public interface j {
    i0 a(CameraX.LensFacing lensFacing);

    String b(CameraX.LensFacing lensFacing) throws CameraInfoUnavailableException;

    Set<String> c() throws CameraInfoUnavailableException;

    BaseCamera d(String cameraId);
}
