package unnamed;

import androidx.camera.camera2.impl.Camera;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** Keeps the cameras made and how many may be open at once, and the executor they run state changes on. */
public final class CameraAvailabilityRegistry {
    public final int maxOpenCameras;
    public final Executor executor;
    public final List<Camera> cameras = new ArrayList<>();

    public CameraAvailabilityRegistry(int maxOpenCameras, Executor executor) {
        this.maxOpenCameras = maxOpenCameras;
        this.executor = executor;
    }

    /** The registry handed to each camera. */
    public CameraAvailabilityRegistry a() {
        return this;
    }

    /** Registers a camera. */
    public void registerCamera(Camera camera) {
        cameras.add(camera);
    }
}
