package unnamed;

/** A request body: its media type and length (-1 when unknown). */
public abstract class RequestBody2 {
    public abstract String contentType();

    public abstract long contentLength();
}
