package unnamed;

/**
 * A service a registrar offers: the type it is looked up by and the object that serves it.
 */
public class ServiceComponent {
    private final Class<?> type;
    private final Object instance;

    public ServiceComponent(Class<?> type, Object instance) {
        this.type = type;
        this.instance = instance;
    }

    public Class<?> getType() {
        return type;
    }

    public Object getInstance() {
        return instance;
    }
}
