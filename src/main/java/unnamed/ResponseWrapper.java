package unnamed;

/** A server response wrapping its data. */
public class ResponseWrapper {
    private final ResponseData data;

    public ResponseWrapper(ResponseData data) {
        this.data = data;
    }

    public ResponseData getData() {
        return data;
    }
}
