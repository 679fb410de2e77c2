package unnamed;

/** Builds a model loader. */
public interface ModelLoaderFactory<M, D> {
    ModelLoader<M, D> build(MultiModelLoaderFactory multiFactory);
}
