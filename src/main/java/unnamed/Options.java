/*
 * Keeps named option values in a map; set returns this so calls chain, and get gives null for a
 * name never set.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Load options by name. */
public class Options {
    private final Map<String, Object> values = new HashMap<>();

    public Object get(String name) {
        return values.get(name);
    }

    public Options set(String name, Object value) {
        values.put(name, value);
        return this;
    }
}
