package unnamed;

/** Access to builder internals for the codecs. */
public class Internal {
    public static Internal instance = new Internal();

    public void addLenient(Headers.HeadersBuilder builder, String name, String value) {
        builder.addLenient(name, value);
    }

    public int code(Response2.ResponseBuilder builder) {
        return builder.code;
    }
}
