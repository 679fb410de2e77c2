package unnamed;

/** A transformation of a loaded resource, named by its class. */
public interface ResourceTransformation<A, B, C, D> {
}
