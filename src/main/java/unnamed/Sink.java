package unnamed;

/** Where a request body is written. */
public interface Sink extends okio.Sink {
}
