/* Stand-in for an outside Flutter plug-in (not in this project): it attaches to the engine and does nothing else. */
package unnamed;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ey0 implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
