/*
 * Indexes service instances by their declared type and merges extra config strings; either lookup
 * returns null when nothing is stored for it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds an instance's services by type, and its extra config values. */
public final class Net {
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Map<String, String> config = new HashMap<>();

    public Net(List<ServiceComponent> components) {
        if (components != null) {
            // Iterates over a copy of the list; a null list gives no services, and a repeated type
            // keeps the last component's instance.
            for (ServiceComponent component : new ArrayList<>(components)) {
                services.put(component.getType(), component.getInstance());
            }
        }
    }

    public void setConfig(Map<String, String> values) {
        if (values != null) {
            // Later calls overwrite equal keys; a null map adds nothing.
            config.putAll(values);
        }
    }

    public Object getService(Class<?> type) {
        return services.get(type);
    }

    public String getConfig(String key) {
        return config.get(key);
    }
}
