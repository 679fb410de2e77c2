package unnamed;

/** SDK options: the instance key, the config region type and string values by path. */
public interface ConnectOptions {
    String getKey();

    ConfigType getType();

    String getString(String path);
}
