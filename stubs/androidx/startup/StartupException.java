/* Stand-in for androidx.startup's StartupException (Google Maven AAR): the error an initializer run ends with. */
package androidx.startup;

public final class StartupException extends RuntimeException {
    public StartupException(String message) {
        super(message);
    }

    public StartupException(Throwable cause) {
        super(cause);
    }
}
