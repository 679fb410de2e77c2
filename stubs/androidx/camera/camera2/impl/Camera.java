/* Stand-in for CameraX (alpha, obfuscated names; an Android AAR no registry serves in this shape): a Camera2 device opened through the CameraManager on the given handler. */
package androidx.camera.camera2.impl;

import android.hardware.camera2.CameraManager;
import android.os.Handler;

import androidx.camera.core.BaseCamera;

import unnamed.CameraAvailabilityRegistry;

public class Camera implements BaseCamera {
    private final CameraManager cameraManager;
    private final String cameraId;
    private final CameraAvailabilityRegistry registry;
    private final Handler handler;

    public Camera(CameraManager cameraManager, String cameraId, CameraAvailabilityRegistry registry, Handler handler) {
        this.cameraManager = cameraManager;
        this.cameraId = cameraId;
        this.registry = registry;
        this.handler = handler;
    }

    @Override
    public String getCameraId() {
        return cameraId;
    }
}
