/* Stand-in for an outside Flutter plug-in (not in this project): the just_audio plug-in. On attach it creates the
   project's AudioPlayerHandler and listens with it on a channel of its own; on detach it releases every player. */
package unnamed;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

public class zh0 implements FlutterPlugin {
    /** The stand-in's own channel name (the real one is hidden in this project). */
    public static final String CHANNEL = "com.ryanheise.just_audio.methods";

    private AudioPlayerHandler handler;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        handler = new AudioPlayerHandler(binding.getApplicationContext(), binding.getBinaryMessenger());
        new MethodChannel(binding.getBinaryMessenger(), CHANNEL).setMethodCallHandler(handler);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (handler != null) {
            handler.releaseAll();
            handler = null;
        }
    }
}
