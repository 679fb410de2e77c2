package unnamed;

import androidx.camera.core.s0;
import androidx.camera.core.z;

/** Fills a session config builder from a use case config's session config. */
public final class SessionConfigUnpacker implements s0.d {
    public static final SessionConfigUnpacker INSTANCE = new SessionConfigUnpacker();

    private SessionConfigUnpacker() {
    }

    @Override
    public void a(z config, s0.b builder) {
        if (config.sessionConfig != null) {
            builder.p(config.sessionConfig.template);
        }
    }
}
