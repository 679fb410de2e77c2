/*
 * Filters a set of camera ids down to those whose camera2 LENS_FACING matches the wanted
 * direction, keeping the input order.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraX;
import androidx.camera.core.i0;

import java.util.LinkedHashSet;
import java.util.Set;

/** Picks the camera ids whose lens faces the given way. */
public final class LensFacingCameraIdFilter implements i0 {
    private final CameraManager cameraManager;
    private final CameraX.LensFacing lensFacing;

    public LensFacingCameraIdFilter(CameraManager cameraManager, CameraX.LensFacing lensFacing) {
        this.cameraManager = cameraManager;
        this.lensFacing = lensFacing;
    }

    @Override
    public Set<String> a(Set<String> cameraIds) throws CameraInfoUnavailableException {
        // FRONT maps to the front constant; any other lens facing selects back-facing cameras.
        int wanted = lensFacing == CameraX.LensFacing.FRONT
                ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        // LinkedHashSet keeps the ids in the order given, so an empty input gives an empty set.
        Set<String> result = new LinkedHashSet<>();
        for (String id : cameraIds) {
            try {
                Integer facing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // Cameras that report no facing are left out; the null check comes before
                // unboxing.
                if (facing != null && facing == wanted) {
                    result.add(id);
                }
            } catch (CameraAccessException e) {
                // One camera whose characteristics can't be read aborts the whole filter rather
                // than skipping that id.
                throw new CameraInfoUnavailableException("Unable to retrieve info for camera " + id, e);
            }
        }
        return result;
    }
}
