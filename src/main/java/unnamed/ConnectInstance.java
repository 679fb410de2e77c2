package unnamed;

/** An SDK instance bound to its options. */
public abstract class ConnectInstance {
    public abstract ConnectOptions getOptions();
}
