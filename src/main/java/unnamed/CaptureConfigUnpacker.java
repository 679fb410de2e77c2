package unnamed;

import androidx.camera.core.n;
import androidx.camera.core.z;

/** Fills a capture config builder from a use case config's capture config. */
public final class CaptureConfigUnpacker implements n.b {
    public static final CaptureConfigUnpacker INSTANCE = new CaptureConfigUnpacker();

    private CaptureConfigUnpacker() {
    }

    @Override
    public void a(z config, n.a builder) {
        if (config.captureConfig != null) {
            builder.m(config.captureConfig.template);
        }
    }
}
