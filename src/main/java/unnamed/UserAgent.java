package unnamed;

/** The client's User-Agent value. */
public final class UserAgent {
    private UserAgent() {
    }

    public static String get() {
        return "okhttp/3";
    }
}
