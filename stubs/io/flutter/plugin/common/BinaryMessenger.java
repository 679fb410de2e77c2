/* Stand-in for the Flutter engine (a host, not rebuilt): only what this project calls. */
package io.flutter.plugin.common;

/** Carries method calls between the Dart side and the channels registered on it. */
public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Delivers a call as the Dart side would; false when no handler listens on the channel. */
    boolean send(String channel, MethodCall call, MethodChannel.Result result);
}
