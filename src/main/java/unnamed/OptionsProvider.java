package unnamed;

import java.util.Map;

/** Options that also carry extra config values set in code. */
public interface OptionsProvider {
    Map<String, String> getConfig();
}
