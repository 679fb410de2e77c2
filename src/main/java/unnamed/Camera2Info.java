/*
 * Supplies CameraX with camera ids, lens-facing filters and camera instances, on top of the system
 * CameraManager. c lists the ids the system reports, a builds a filter for one lens facing, and b
 * applies that filter to c's ids and takes the first match. d creates a Camera on the shared
 * handler and registers it with the registry this instance owns. A single handler thread, started
 * when the class loads, backs the handler that every instance passes to its cameras and its
 * registry.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.camera.camera2.impl.Camera;
import androidx.camera.core.BaseCamera;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraX;

import apkmanager.stringen.v1.Hcb0f0139;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Camera2Info implements androidx.camera.core.j {
    public final CameraManager cameraManager;
    public final CameraAvailabilityRegistry availabilityRegistry;
    public static final HandlerThread HANDLER_THREAD;
    public static final Handler HANDLER;

    @Override
    public androidx.camera.core.i0 a(CameraX.LensFacing lensFacing) {
        return new LensFacingCameraIdFilter(this.cameraManager, lensFacing);
    }

    @Override
    public String b(CameraX.LensFacing lensFacing) throws CameraInfoUnavailableException {
        Set<String> selectedCameraIds = this.a(lensFacing).a(this.c());
        // When no camera matches, this returns null rather than throwing. When several match, it
        // returns the first element of the set the filter returns.
        return !selectedCameraIds.isEmpty() ? selectedCameraIds.iterator().next() : null;
    }

    @Override
    public Set<String> c() throws CameraInfoUnavailableException {
        List cameraIds;
        try {
            cameraIds = Arrays.asList(this.cameraManager.getCameraIdList());
        } catch (CameraAccessException e) {
            // Access failures are rethrown as the checked CameraInfoUnavailableException, which
            // keeps the original as its cause.
            throw new CameraInfoUnavailableException(Hcb0f0139._se_v1("").intern(), e);
        }

        // LinkedHashSet keeps the order of the system list and drops duplicate ids.
        return new LinkedHashSet<>(cameraIds);
    }

    @Override
    public BaseCamera d(String cameraId) {
        // Each call builds a new Camera, even for an id passed before, and registers every one
        // with the same registry.
        Camera camera = new Camera(this.cameraManager, cameraId, this.availabilityRegistry.a(), HANDLER);
        this.availabilityRegistry.registerCamera(camera);
        return camera;
    }

    public Camera2Info(Context context) {
        this.cameraManager = (CameraManager) context.getSystemService(Hcb0f0139._se_v1("").intern());
        // The registry's executor is built over the same shared handler that the cameras receive.
        this.availabilityRegistry = new CameraAvailabilityRegistry(1, HandlerExecutors.newHandlerExecutor(HANDLER));
    }

    static {
        HANDLER_THREAD = new HandlerThread(Hcb0f0139._se_v1("").intern());
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that is not alive, and the Handler needs a looper.
        HANDLER_THREAD.start();
        HANDLER = new Handler(HANDLER_THREAD.getLooper());
    }
}
