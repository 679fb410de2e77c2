package unnamed;

/**
 * Numeric settings read from system properties, with bounds. Default arguments: bit 4 of {@code mask} leaves
 * the minimum out (1), bit 8 the maximum (the type's largest value).
 */
public final class ConfigReader {
    private ConfigReader() {
    }

    /** Processors available to the VM. */
    public static int a() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int f(String key, int defaultValue, int min, int max, int mask, Object marker) {
        if ((mask & 4) != 0) {
            min = 1;
        }
        if ((mask & 8) != 0) {
            max = Integer.MAX_VALUE;
        }
        return (int) g(key, defaultValue, min, max, 0, null);
    }

    public static long g(String key, long defaultValue, long min, long max, int mask, Object marker) {
        if ((mask & 4) != 0) {
            min = 1;
        }
        if ((mask & 8) != 0) {
            max = Long.MAX_VALUE;
        }
        String text = key.isEmpty() ? null : System.getProperty(key);
        if (text == null) {
            return defaultValue;
        }
        long value;
        try {
            value = Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + key + "' has unrecognized value '" + text + "'");
        }
        if (value < min || value > max) {
            throw new IllegalStateException("System property '" + key + "' should be in range " + min + ".." + max + ", but is '" + value + "'");
        }
        return value;
    }
}
