package unnamed;

/** Watches the audio output devices: whether a route is connected, and a listener told of added and removed routes. */
public interface AudioDeviceCallbacks {
    boolean containsDevice(NamedTag route);

    boolean register(Listener listener);

    interface Listener {
        void onDeviceAdded(NamedTag route);

        void onDeviceRemoved(NamedTag route);
    }
}
