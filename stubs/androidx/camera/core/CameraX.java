/* Stand-in for CameraX (alpha, obfuscated names; an Android AAR no registry serves in this shape): lens facings, the default lens and per-camera sensor rotation (set by the host through register). */
package androidx.camera.core;

import java.util.HashMap;
import java.util.Map;

public final class CameraX {
    public enum LensFacing {
        FRONT, BACK
    }

    private static final Map<String, Integer> SENSOR_ORIENTATION = new HashMap<>();

    private CameraX() {
    }

    /** The host records a camera's sensor orientation. */
    public static void register(String cameraId, int sensorOrientationDegrees) {
        SENSOR_ORIENTATION.put(cameraId, sensorOrientationDegrees);
    }

    /** The default lens. */
    public static LensFacing l() {
        return LensFacing.BACK;
    }

    /** The camera's info. */
    public static Info g(String cameraId) throws CameraInfoUnavailableException {
        Integer orientation = SENSOR_ORIENTATION.get(cameraId);
        if (orientation == null) {
            throw new CameraInfoUnavailableException("No camera " + cameraId, null);
        }
        return new Info(orientation);
    }

    public static final class Info {
        private final int sensorOrientation;

        Info(int sensorOrientation) {
            this.sensorOrientation = sensorOrientation;
        }

        /** Sensor rotation relative to the display rotation (a Surface.ROTATION_* value). */
        public int a(int displayRotation) {
            int degrees = displayRotation * 90;
            return (sensorOrientation - degrees + 360) % 360;
        }
    }
}
