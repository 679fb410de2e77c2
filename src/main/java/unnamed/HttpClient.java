package unnamed;

import java.util.Arrays;
import java.util.List;

import okhttp3.Protocol;

/** Client settings the codecs read: the protocols it speaks. */
public class HttpClient {
    private final List<Protocol> protocols;

    public HttpClient(Protocol... protocols) {
        this.protocols = Arrays.asList(protocols);
    }

    public List<Protocol> protocols() {
        return protocols;
    }
}
