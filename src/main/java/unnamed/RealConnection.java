package unnamed;

import okhttp3.Protocol;

/** A connection to a server and the protocol it speaks. */
public class RealConnection {
    private final Protocol protocol;

    public RealConnection(Protocol protocol) {
        this.protocol = protocol;
    }

    public Protocol protocol() {
        return protocol;
    }
}
