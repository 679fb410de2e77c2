package unnamed;

/** Builds a model loader. */
public interface ds0<M, D> {
    cs0<M, D> d(xs0 multiFactory);
}
