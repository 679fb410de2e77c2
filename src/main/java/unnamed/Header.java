package unnamed;

/** An HTTP/2 header field; the pseudo-header names are the protocol's own. */
public final class Header {
    public static final String TARGET_METHOD = ":method";
    public static final String TARGET_PATH = ":path";
    public static final String TARGET_SCHEME = ":scheme";
    public static final String TARGET_AUTHORITY = ":authority";

    public final String name;
    public final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Header && name.equals(((Header) o).name) && value.equals(((Header) o).value);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + value.hashCode();
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
