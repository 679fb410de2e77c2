/*
 * Keeps named value handlers in one static map shared by all callers, guarded by the class lock.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Named handlers that read a config value from options. */
public final class HandlerRegistry {
    private static final Map<String, ValueHandler> HANDLERS = new HashMap<>();

    private HandlerRegistry() {
    }

    public interface ValueHandler {
        String handle(ConnectOptions options);
    }

    public static synchronized void register(String name, ValueHandler handler) {
        // Registering a name again replaces its handler; get returns null for a name never
        // registered.
        HANDLERS.put(name, handler);
    }

    public static synchronized ValueHandler get(String name) {
        return HANDLERS.get(name);
    }
}
