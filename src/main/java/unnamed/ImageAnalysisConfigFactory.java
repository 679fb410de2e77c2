package unnamed;

import android.content.Context;
import android.util.Log;
import android.util.Rational;
import android.view.WindowManager;

import androidx.camera.core.CameraX;
import androidx.camera.core.ImageAnalysis;

import apkmanager.stringen.v1.StringDecoder;

/**
 * A factory that builds an {@link androidx.camera.core.z} for a lens facing, with the target
 * rotation and aspect ratio taken from the current display.
 */
public final class ImageAnalysisConfigFactory implements androidx.camera.core.r<androidx.camera.core.z> {

    public static final Rational LANDSCAPE_RATIO = new Rational(4, 3);
    public static final Rational PORTRAIT_RATIO = new Rational(3, 4);

    public final androidx.camera.core.j cameraProvider;
    public final WindowManager windowManager;

    public ImageAnalysisConfigFactory(androidx.camera.core.j cameraProvider, Context context) {
        this.cameraProvider = cameraProvider;
        this.windowManager = (WindowManager) context.getSystemService(StringDecoder._se_v1("").intern());
    }

    @Override
    public androidx.camera.core.z a(CameraX.LensFacing lensFacing) {
        // Use builder to assign config properties.
        androidx.camera.core.z.a builder =
                androidx.camera.core.z.a.d(ImageAnalysis.p.a(lensFacing));
        androidx.camera.core.s0.b sessionConfigBuilder = new androidx.camera.core.s0.b();
        sessionConfigBuilder.p(1);
        builder.h(sessionConfigBuilder.k());
        builder.m(SessionConfigUnpacker.INSTANCE);
        androidx.camera.core.n.a captureConfigBuilder = new androidx.camera.core.n.a();
        captureConfigBuilder.m(1);
        builder.g(captureConfigBuilder.e());
        builder.f(CaptureConfigUnpacker.INSTANCE);

        // Failures while reading the camera or display state are logged and the
        // builder's values so far are used.
        try {
            if (lensFacing == null) {
                lensFacing = CameraX.l();
            }
            String cameraId = cameraProvider.b(lensFacing);
            if (cameraId != null) {
                builder.k(lensFacing);
            }

            // Get the current WindowManager rotation.
            int rotationDegrees = windowManager.getDefaultDisplay().getRotation();
            boolean isFlippedAxesForRotation;

            // A relative rotation of 90 or 270 degrees swaps width and height.
            int sensorOrientation = CameraX.g(cameraId).a(rotationDegrees);
            isFlippedAxesForRotation =
                    sensorOrientation == 90 || sensorOrientation == 270;

            // Assign current display rotation to config.
            builder.s(rotationDegrees);
            // Select 3:4 when the axes are swapped and 4:3 otherwise.
            builder.o(
                    isFlippedAxesForRotation ? PORTRAIT_RATIO : LANDSCAPE_RATIO);
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        }

        return builder.a();
    }
}
