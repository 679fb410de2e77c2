/*
 * Answers option lookups from a map the caller supplies, and keeps a separate config map that
 * starts empty and that callers read and fill through getConfig.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Options held in a map of path to value. */
public class MapOptions implements ConnectOptions, OptionsProvider {
    private final String key;
    private final ConfigType type;
    private final Map<String, String> values;
    private final Map<String, String> config = new HashMap<>();

    public MapOptions(String key, ConfigType type, Map<String, String> values) {
        this.key = key;
        this.type = type;
        // The map is stored as given, so later changes by the caller show through getString; a
        // missing path gives null.
        this.values = values;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public ConfigType getType() {
        return type;
    }

    @Override
    public String getString(String path) {
        return values.get(path);
    }

    @Override
    public Map<String, String> getConfig() {
        return config;
    }
}
